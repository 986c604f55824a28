create table terms (term_id integer, language text, text text, sound_id integer);
create index terms_term_id on terms (term_id);
create table term_translations (term_id integer, translation_id integer, translation_comment text);
create table shared_translations (shared_id text, en_translation text, fr_translation text, es_translation text);
insert into terms values
 (1, 'en', 'Everyday', -1), (101, 'fr', 'Au quotidien', -1), (201, 'es', 'Cotidiano', -1),
 (2, 'en', 'Eating out', -1), (102, 'fr', 'Au restaurant', -1), (202, 'es', 'Comer fuera', -1),
 (3, 'en', 'Market', -1), (103, 'fr', 'Marché', -1), (203, 'es', 'Mercado', -1),
 (10, 'en', 'Saying hello', -1), (110, 'fr', 'Dire bonjour', -1), (210, 'es', 'Saludar', -1),
 (11, 'en', 'Hello', 1), (111, 'fr', 'Bonjour', -1), (211, 'es', 'Hola', -1),
 (12, 'en', 'Hi', 2), (112, 'fr', 'Salut', -1), (212, 'es', 'Hola', -1),
 (13, 'en', 'Saying goodbye', -1), (113, 'fr', 'Dire au revoir', -1), (213, 'es', 'Despedirse', -1),
 (14, 'en', 'Goodbye', 3), (114, 'fr', 'Au revoir', -1), (214, 'es', 'Adiós', -1),
 (15, 'en', 'Good evening', 4), (115, 'fr', 'Bonsoir', -1), (215, 'es', 'Buenas noches', -1),
 (20, 'en', 'Your name and home', -1), (120, 'fr', 'Votre nom et votre pays', -1), (220, 'es', 'Su nombre y su país', -1),
 (22, 'en', 'England', -1), (122, 'fr', 'Angleterre', -1), (222, 'es', 'Inglaterra', -1),
 (23, 'en', 'Nice to meet you', 5), (123, 'fr', 'Enchanté', -1), (223, 'es', 'Mucho gusto', -1),
 (30, 'en', 'Ordering', -1), (130, 'fr', 'Commander', -1), (230, 'es', 'Pedir', -1),
 (31, 'en', 'The menu, please', 6), (131, 'fr', 'La carte, s''il vous plaît', -1), (231, 'es', 'La carta, por favor', -1),
 (32, 'en', 'The bill, please', 7), (132, 'fr', 'L''addition, s''il vous plaît', -1), (232, 'es', 'La cuenta, por favor', -1),
 (40, 'en', 'Buying fruit', -1), (140, 'fr', 'Acheter des fruits', -1), (240, 'es', 'Comprar fruta', -1),
 (41, 'en', 'Apple', 8), (141, 'fr', 'Pomme', -1), (241, 'es', 'Manzana', -1),
 (42, 'en', 'Banana', 9), (142, 'fr', 'Banane', -1), (242, 'es', 'Plátano', -1),
 (60, 'en', 'informal', -1),
 (61, 'en', 'polite', -1);
insert into term_translations values
 (1, 101, null), (1, 201, null), (2, 102, null), (2, 202, null), (3, 103, null), (3, 203, null),
 (10, 110, null), (10, 210, null), (11, 111, null), (11, 211, null),
 (12, 112, 'familier'), (12, 212, 'coloquial'),
 (13, 113, null), (13, 213, null), (14, 114, null), (14, 214, null), (15, 115, null), (15, 215, null),
 (20, 120, null), (20, 220, null), (22, 122, null), (22, 222, null), (23, 123, null), (23, 223, null),
 (30, 130, null), (30, 230, null), (31, 131, null), (31, 231, null), (32, 132, null), (32, 232, null),
 (40, 140, null), (40, 240, null), (41, 141, null), (41, 241, null), (42, 142, null), (42, 242, null);
insert into shared_translations values
 ('greetings', 'Greetings', 'Salutations', 'Saludos'),
 ('food', 'Food', 'Nourriture', 'Comida'),
 ('greetings/hello', 'Hello and goodbye', 'Bonjour et au revoir', 'Hola y adiós'),
 ('greetings/introductions', 'Introductions', 'Présentations', 'Presentaciones'),
 ('food/restaurant', 'At the restaurant', 'Au restaurant', 'En el restaurante'),
 ('food/fruit', 'Fruit', 'Fruits', 'Frutas'),
 ('i_am_from', 'I am from %s', 'Je viens de %s', 'Soy de %s'),
 ('search_results_pages', 'Pages', 'Pages', 'Páginas'),
 ('search_results_terms', 'Terms', 'Termes', 'Términos'),
 ('search_results_related_pages', 'Related pages', 'Pages associées', 'Páginas relacionadas'),
 ('search_results_none', 'No results', 'Aucun résultat', 'Sin resultados'),
 ('user_language', 'Language', 'Langue', 'Idioma'),
 ('cancel', 'Cancel', 'Annuler', 'Cancelar'),
 ('search', 'Search', 'Rechercher', 'Buscar'),
 ('favourites', 'Favourites', 'Favoris', 'Favoritos'),
 ('favourites_none', 'No favourites yet', 'Pas encore de favoris', 'Todavía no hay favoritos'),
 ('language_en', 'English', null, null),
 ('language_fr', null, 'français', null),
 ('language_es', null, null, 'español');

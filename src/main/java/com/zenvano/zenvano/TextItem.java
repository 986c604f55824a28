package com.zenvano.zenvano;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvano.speakenglish.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

/**
 * The TextItem class encapsulates information needed to instantiate and bind a list view item.
 */
public class TextItem implements Comparable {

  /**
   * Application object;  used for accessing the database, the fonts, the favourites,
   * the assets directory (in playSound()) and the site and user languages.
   */
  private SiteApplication app;

  /**
   * Flags used to contents of the item.  These are bitwise; see the individual flag definitions
   * below for details.
   */
  public int flags = 0;

    /**
     * Flag indicating that the translation in the user language should be shown below the
     * text, when the user language differs from the site language.
     */
  static public final int FLAG_HAS_TRANSLATION = 0x00000001;

    /**
     * Flag indicating whether the view is to show the 'add to favourites' image for
     * the term.
     */
  static public final int FLAG_FAVOURITES = 0x00000002;

    /**
     * Flag indicating all letters in the text should be capitalized for display
     */
  static public final int FLAG_ALL_CAPS = 0x00000004;

    /**
     * Flag indicating whether the font to be used is bold.  If off then the regular
     * font is used.
     */
  static public final int FLAG_BOLD_FONT = 0x00000008;

    /**
     * Flag indicating that the divider is shown only when the next item has the same
     * node type as this one.
     */
  static public final int FLAG_IMPLICIT_DIVIDER = 0x00000010;

    /**
     * Flag indicating that the divider of the view is always shown.
     */
  static public final int FLAG_DIVIDER = 0x00000020;

    /**
     * Flag indicating whether the view shows its spacer when the next item has a different
     * node type, giving a separation between sections.
     */
    static public final int FLAG_SPACER = 0x00000040;

    /**
     * layoutId identifies which format of view to show an instance of the item as.  The
     * views are separated into pages, sections, search result sections and terms.
     */
  public int layoutId = 0;

    /**
     * tagKey identifies which item in the View.tag list identifies the ListView item.  This is
     * different from the layout ID because some views may contain 'nested' views
     */
  public int tagKey = 0;

    /**
     * selectable indicates that clicking on the view should triggering a playing of the sound
     *  associated with the text.
     */
    public boolean selectable = false;

    /**
     * The wrapped node. equals() and compareTo() compare items through it, and its type picks the
     * flags, layout and tag key in the constructor.
     */
    public ContentNode node = null;
    /**
     * Site-language text built by buildText(). It stays null for AD_SPACING and for unlisted node
     * types, because the constructor builds no text for them.
     */
    public SpannableStringBuilder text = null;
    /**
     * Created only when the site and user languages differ at buildText() time; otherwise it stays
     * null.
     */
    public SpannableStringBuilder translation = null;

    /**
     * Listener used to transition between audio playback and waiting for focus.  The listener is
     * cleaned up once playback or waiting is no longer required.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = null;

    /**
     * Media player for audio playback.
     * The listener is cleaned up once playback or waiting is no longer required.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Internal click listener that adds the item to the favourites or removes it from them.
     */
    private class FavouriteClickListener implements View.OnClickListener {
        private TextItem item;

        public FavouriteClickListener(TextItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            /* Make the change in the favourites; the favourites listeners rebind the views */
            FavouritesSet favourites = app.getFavourites();
            // Toggles membership, so a second click undoes the first. The star image is not
            // touched here.
            if (favourites.contains(item.node)) {
                favourites.removeNode(item.node);
            } else {
                favourites.addNode(item.node);
            }
        }
    }

    /**
     * Ellipsize the output by using a format string
     * @param template   a format string that takes a single parameter, %s
     */
    private String ellipsize(String template) {

        // "zh_hans" gets two U+2026 characters and every other user language gets one. For
        // example, "Loading%s" becomes "Loading……" under zh_hans and "Loading…" otherwise.
        String ellipsis =
                "zh_hans".equals(app.getUserLanguage()) ? "\u2026\u2026" : "\u2026";
        String result;
        try {
            // A template without a format specifier comes back unchanged, and so does one with a
            // bad specifier, such as "20% off".
            result = String.format(template, ellipsis);
        } catch (MissingFormatArgumentException x) {
            // Falls back to the raw template, so a string with a bad specifier still shows, with
            // its specifier left in.
            Log.e("TextItem", "ellipsize():  Text missing %s: " + template);
            result = null;
        } catch (IllegalFormatException x) {
            Log.e("TextItem", "ellipsize():  Format exception in text: "
                + template);
            result = null;
        }

        /* If ellipsize had a problem, return the input string unchanged */
        return (result != null ? result : template);
    }

    /**
     * Each node type fixes the flags, layout, tag key and selectability. AD_SPACING and unlisted
     * types keep layoutId 0, tagKey 0 and null text.
     */
    public TextItem(Context context, ContentNode node) {
        app = (SiteApplication)context.getApplicationContext();
        this.node = node;
        switch (node.type) {
        case PAGE:
          this.flags = FLAG_SPACER;
          this.layoutId = R.layout.text_list_item_page;
          this.tagKey = R.id.text_list_item_page;
          this.selectable = false;
          buildText();
          break;
        case SEARCH_RESULTS_SECTION:
          this.flags = FLAG_DIVIDER | FLAG_BOLD_FONT | FLAG_ALL_CAPS;
          this.layoutId = R.layout.search_text_list_item_section;
          this.tagKey = R.id.search_text_list_item_section;
          this.selectable = false;
          buildText();
          break;
        // Placeholder rows for empty favourites or search results reuse the term layout. With no
        // flags they show no divider, spacer, star or translation, and they take no clicks.
        case FAVOURITES_NONE:
        case SEARCH_RESULTS_NONE:
          this.flags = 0;
          this.layoutId = R.layout.text_list_item_term;
          this.tagKey = R.id.text_list_item_term;
          this.selectable = false;
          buildText();
          break;
        case SECTION:
          this.flags = FLAG_DIVIDER | FLAG_BOLD_FONT | FLAG_ALL_CAPS | FLAG_HAS_TRANSLATION;
          this.layoutId = R.layout.text_list_item_section;
          this.tagKey = R.id.text_list_item_section;
          this.selectable = false;
          buildText();
          break;
        // Only TERM items are selectable and carry the favourites star. This matches openItem(),
        // which plays sound only for TERM.
        case TERM:
          this.flags = FLAG_SPACER | FLAG_IMPLICIT_DIVIDER | FLAG_BOLD_FONT | FLAG_FAVOURITES
              | FLAG_HAS_TRANSLATION;
          this.layoutId = R.layout.text_list_item_term;
          this.tagKey = R.id.text_list_item_term;
          this.selectable = true;
          buildText();
          break;
        case AD_SPACING:
          this.selectable = false;
          break;
        default:
          break;
        }
    }

    /**
     * Append a note to the given SpannableStringBuilder, separated by a space and in
     * parentheses.
     *
     * The text of the note inside the parentheses is styled with the regular font where it
     * is built from fills, and the whole parenthesized note is styled with the italic font
     * if italics are supported.
     */
    private void appendNote(SpannableStringBuilder text, ContentNode note) {
        // The space sits outside the span, so only the parenthesized part is italic. For example,
        // "hello" with note "informal" gives "hello (informal)", with the span over "(informal)".
        text.append(" ");
        int start = text.length();
        text.append("(");
        // translated is always false here: notes are read in the site language, even when the note
        // is appended to the translation.
        appendTerms(text, note, false, true /* styled */);
        text.append(")");
        int end = text.length();
        // Without italics support the note stays in the surrounding font.
        if (app.isItalicsSupported()) {
            text.setSpan(new CustomTypefaceSpan("Roboto", app.getItalicFont()),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Append the text for a term node or note node
     *
     * A node with an id is looked up as a term, either in the site language or, if translated
     * is true, as its translations in the user language together with their comments.
     *
     * A node without an id uses its key.  If the node has fill children, the fill terms are
     * looked up; untranslated, they are put into the shared translation for the key, translated,
     * their translations are listed.  Without fills, the shared translation for the key is used.
     *
     * If styled is true, the text built from fills is styled with the regular font.
     */
    private void appendTerms(SpannableStringBuilder text, ContentNode node,
            boolean translated, boolean styled) {
        /* If there is an id associated with this node, the term text is looked up directly */
        if (node.id != null) {
            // Each term_translations row for this id yields one term in the user language, plus an
            // optional comment.
            if (translated) {
                Cursor cursor = app.getDatabase().rawQuery("select terms.text, "
                        + "term_translations.translation_comment from "
                        + "terms indexed by terms_term_id, term_translations "
                        + "where terms.term_id = term_translations.translation_id and terms.language = ? "
                        + "and term_translations.term_id = ?", new String[] {
                        app.getUserLanguage(), node.id });
                /* There may be more than one translation; these are separated with ', ' */
                if (cursor.moveToFirst()) {
                    do {
                        // Two rows "car" and "automobile" give "car, automobile".
                        if (!cursor.isFirst()) {
                            text.append(", ");
                        }
                        // Runs through ellipsize, so a %s inside the term text turns into an
                        // ellipsis.
                        text.append(ellipsize(cursor.getString(0)));

                        /* If a comment exists for the output string, then append it */
                        String commentText = cursor.getString(1);
                        if (commentText != null && !commentText.equals("")) {
                            // The comment is appended as is, without ellipsizing.
                            appendParenthesized(text, commentText);
                        }
                    } while (cursor.moveToNext());
                }
                // An empty result appends nothing; the cursor is closed either way.
                cursor.close();
            } else {
                Cursor cursor = app.getDatabase().rawQuery("select text from "
                        + "terms where term_id = ?", new String[] { node.id });
                if (cursor.moveToFirst()) {
                    // Only the first matching row is used. An id with no row appends nothing.
                    text.append(ellipsize(cursor.getString(0)));
                }
                cursor.close();
            }
            // A node with an id never reaches its key or its fill children.
            return;
        }

        // A node with neither id nor key appends nothing.
        if (node.key == null) {
            Log.e("TextItem", "No ID found on node.");
            return;
        }

        /* Find out whether the node has any fill children */
        boolean fillsPresent = false;
        for (ContentNode child = node.firstChild; child != null; child = child.nextSibling) {
            if (child.type == ContentNode.NodeType.FILL) {
                fillsPresent = true;
                break;
            }
        }
        if (!fillsPresent) {
            /* Without fills, the key names a shared translation, which can include HTML
             * formatting.
             */
            String translatedText = TranslationUtil.getTranslatedString(app, node.key);
            if (translatedText != null) {
                // ellipsize runs before Html.fromHtml, so the ellipsis goes into the markup
                // before it is parsed.
                text.append(Html.fromHtml(ellipsize(translatedText)));
            }
            return;
        }

        /* Make a note of the starting position to style the appended text later */
        int start, end;
        // start is taken after any earlier content, so the regular-font span covers only what this
        // call adds.
        start = text.length();

        if (translated) {
            /* List the translations of all the fills in the user language */
            StringBuilder sqlText = new StringBuilder();
            ArrayList<String> args = new ArrayList<String>();

            // distinct drops repeated text/comment pairs, for example when two fills translate to
            // the same term.
            sqlText.append("select distinct terms.text, term_translations.translation_comment"
                + " from "
                + "terms indexed by terms_term_id, term_translations "
                + "where terms.term_id = term_translations.translation_id and terms.language = ?"
                + " and (");
            // The language is the first argument, matching the first ?. Fill ids follow in child
            // order: fills f1 and f2 give "(term_translations.term_id = ? or
            // term_translations.term_id = ?)" with args [lang, f1, f2].
            args.add(app.getUserLanguage());
            for (ContentNode child = node.firstChild; child != null; child = child.nextSibling) {
                if (child.type == ContentNode.NodeType.FILL) {
                    if (args.size() > 1) {
                        sqlText.append(" or ");
                    }
                    sqlText.append("term_translations.term_id = ?");
                    args.add(child.id);
                }
            }
            sqlText.append(")");

            /* Retrieve the terms and append them unspanned to the output.  This is
             * the simplest way to progressively add text while styling a section.
             */
            Cursor cursor = app.getDatabase().rawQuery(sqlText.toString(),
                    args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.isFirst()) {
                        text.append(", ");
                    }
                    text.append(ellipsize(cursor.getString(0)));

                    /* If a comment exists for the output string, then append it */
                    String commentText = cursor.getString(1);
                    if (commentText != null && !commentText.equals("")) {
                        appendParenthesized(text, commentText);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {
            /* In this case all the fills need to be placed into the formatted string,
             * which means that they all need to appear in the query up front.
             */
            StringBuilder sqlText = new StringBuilder();
            ArrayList<String> args = new ArrayList<String>();
            sqlText.append("select term_id, text " + "from " + "terms where ");

            for (ContentNode child = node.firstChild; child != null; child = child.nextSibling) {
                if (child.type == ContentNode.NodeType.FILL) {
                    if (!args.isEmpty()) {
                        sqlText.append(" or ");
                    }
                    sqlText.append("term_id = ?");
                    args.add(child.id);
                }
            }

            /* Collect the fill texts as the arguments of the format string */
            Cursor cursor = app.getDatabase().rawQuery(sqlText.toString(),
                    args.toArray(new String[args.size()]));
            // Each fill text becomes one positional argument of the shared translation, in the
            // order of the fills, however the rows come back.
            HashMap<String, String> fillTexts = new HashMap<String, String>();
            if (cursor.moveToFirst()) {
                do {
                    fillTexts.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            ArrayList<String> fillsList = new ArrayList<String>();
            for (String id : args) {
                fillsList.add(fillTexts.get(id));
            }

            String formatString = TranslationUtil.getTranslatedString(app, node.key);
            if (formatString != null) {
                try {
                    formatString = String.format(formatString, fillsList.toArray());
                } catch (MissingFormatArgumentException x) {
                    Log.e("TextItem", "Shared translation missing %s: " + formatString);
                } catch (UnknownFormatConversionException x) {
                    Log.e("TextItem", "Unknown format conversion exception in shared translation: "
                        + formatString);
                }
                // ellipsize runs on the filled string, so a %s still present, for instance one
                // that came in with fill text, becomes an ellipsis.
                text.append(Html.fromHtml(ellipsize(formatString)));
            }
        }

        /* Style the entire string with the regular font */
        end = text.length();
        // buildText() passes false and appendNote() passes true, so only notes get the
        // regular-font span over their fill text.
        if (styled) {
            text.setSpan(new CustomTypefaceSpan("Roboto", (app.getRegularFont())),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Append parenthesized text to a SpannableStringBuilder; builds a parenthesized string
     * with styled text in parentheses.  The only styled text is in parentheses.
     * @param text  the source and destination string
     * @param str   the body text (without leading/trailing parentheses or space marker for
     *     parentheses)
     */
    private void appendParenthesized(SpannableStringBuilder text, String str) {
        // Same shape as appendNote() but with a plain string: "x" becomes " (x)", with the italic
        // span starting at "(".
        text.append(" ");
        int start = text.length();
        text.append("(");
        text.append(str);
        text.append(")");
        int end = text.length();
        if (app.isItalicsSupported()) {
            text.setSpan(new CustomTypefaceSpan("Roboto", app.getItalicFont()),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Only the first NOTE child is used. When the languages differ, its display must be "inner"
     * (note goes with the text) or "outer" (note goes with the translation); any other value drops
     * the note.
     */
    private void buildText() {

        /* This holds the text in the site language */
        this.text = new SpannableStringBuilder();

        /* Find the first note child of the node, if any */
        ContentNode textNoteNode = null;
        for (ContentNode child = node.firstChild; child != null; child = child.nextSibling) {
            if (child.type == ContentNode.NodeType.NOTE) {
                textNoteNode = child;
                break;
            }
        }
        // Site-language text, unstyled.
        appendTerms(text, node, false, false);

        /* If the site language differs from the user language, an "inner" note goes with the
         * text and an "outer" note goes with the translation.  Otherwise any note goes with
         * the text and there is no translation.
         */
        if (!app.getSiteLanguageCode().equals(app.getUserLanguage())) {
            if (textNoteNode != null && textNoteNode.display.equals("inner") ) {
                appendNote(text, textNoteNode);
            }
            // This is the only place translation is created, so it stays null when the languages
            // match.
            this.translation = new SpannableStringBuilder();
            appendTerms(translation, node, true, false);

            if (textNoteNode != null && textNoteNode.display.equals("outer") ) {
                appendNote(translation, textNoteNode);
            }
        } else {
            if (textNoteNode != null) {
                appendNote(text, textNoteNode);
            }
        }

    }

    public int compareNode(TextItem x) {
        return node.compareTree(x.node);
    }

    /**
     * Binds this item into a view. convertView is reused only when it carries a view under this
     * item's tagKey. Child views are cached as tags so rebinding skips findViewById. nextItem is
     * null for the last row.
     */
    @SuppressLint("ViewTag")
    @TargetApi(17)
    public View bindView(LayoutInflater inflater, ViewGroup parent, View convertView,
            TextItem nextItem) {
        View view = null;
        TextView textView, translationView;
        ImageView imageView, favouritesView;
        View dividerView, spacerView;
        if (convertView != null)
          view = (View)(convertView.getTag(this.tagKey));
        if (view != null) {
            /* Reuse the child views stored in the tags of the view */
            textView = (TextView)view.getTag(R.id.text_item_list_item_text);
            translationView = (TextView)view.getTag(R.id.text_item_list_item_translation);
            imageView = (ImageView)view.getTag(R.id.text_item_list_item_image);
            favouritesView = (ImageView)view.getTag(R.id.text_item_list_item_favourite_image);
            dividerView = (View)view.getTag(R.id.text_item_list_item_divider);
            spacerView = (View)view.getTag(R.id.text_item_list_item_spacer);

            /* Set the text layout direction of a reused view to the value set for the
             * application.
             */
            if (Build.VERSION.SDK_INT >= 17) {
              // setLayoutDirection exists only from API 17, hence the version check.
              view.setLayoutDirection(app.getTextDirection());
            }
        } else {
            view = inflater.inflate(this.layoutId, parent, false);
            // The view stores itself under tagKey; this is the marker checked on reuse.
            view.setTag(this.tagKey, view);
            textView = (TextView)view.findViewById(R.id.text_item_list_item_text);
            view.setTag(R.id.text_item_list_item_text, textView);
            translationView = (TextView)view.findViewById(R.id.text_item_list_item_translation);
            view.setTag(R.id.text_item_list_item_translation, translationView);
            imageView = (ImageView)view.findViewById(R.id.text_item_list_item_image);
            view.setTag(R.id.text_item_list_item_image, imageView);
            favouritesView = (ImageView)view.findViewById(R.id.text_item_list_item_favourite_image);
            view.setTag(R.id.text_item_list_item_favourite_image, favouritesView);
            dividerView = view.findViewById(R.id.text_item_list_item_divider);
            view.setTag(R.id.text_item_list_item_divider, dividerView);
            spacerView = view.findViewById(R.id.text_item_list_item_spacer);
            view.setTag(R.id.text_item_list_item_spacer, spacerView);
        }

        /* Views are reused for other items, so the click listener is always set or cleared
         * to keep a reused view from acting on the wrong item.
         */
        if ((this.flags & FLAG_FAVOURITES) == FLAG_FAVOURITES) {
            favouritesView.setOnClickListener(new FavouriteClickListener(this));
        } else {
            favouritesView.setOnClickListener(null);
        }

        if ((this.flags & FLAG_BOLD_FONT) == FLAG_BOLD_FONT) {
            textView.setTypeface(app.getBoldFont());
        } else {
            textView.setTypeface(app.getRegularFont());
        }

        translationView.setTypeface(app.getRegularFont());

        /* The filter is either null if there's no filter to be placed, or an array
         * containing an input filter that capitalizes all letters
         */
        InputFilter[] filterArray = null;
        if ((this.flags & FLAG_ALL_CAPS) == FLAG_ALL_CAPS) {
            // AllCaps is applied as a filter on a copy, so the stored text keeps its case and is
            // not re-filtered on every bind.
            filterArray = new InputFilter[] {(new InputFilter.AllCaps()) };
        }
        SpannableStringBuilder targetText = text;
        if (filterArray != null) {
            targetText = new SpannableStringBuilder();
            targetText.setFilters(filterArray);
            targetText.append(text);
        }
        textView.setText(targetText);
        // Both the flag and differing languages are required. Otherwise the view is hidden, which
        // also clears it on a reused view.
        if (((this.flags & FLAG_HAS_TRANSLATION) == FLAG_HAS_TRANSLATION)
                && (!app.getSiteLanguageCode().equals(app.getUserLanguage()))) {
            SpannableStringBuilder transText = translation;
            if (filterArray != null) {
                transText = new SpannableStringBuilder();
                transText.setFilters(filterArray);
                transText.append(translation);
            }
            translationView.setText(transText);
            translationView.setVisibility(View.VISIBLE);
        } else {
            translationView.setVisibility(View.GONE);
        }

        /* If there's an image for the node, set it at this time; otherwise hide it for the
         * case where a view is being reused.  A missing image is not an error.
         */
        if (node.image != null) {
            // Slashes in node.image become underscores: "animals/cat" looks up drawable
            // "animals_cat". getIdentifier returns 0 when no such drawable exists.
            int resourceId = app.getResources().getIdentifier(
                    node.image.replace('/', '_'), "drawable", app.getPackageName());
            if (resourceId != 0) {
                imageView.setImageDrawable(ContextCompat.getDrawable(app, resourceId));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        /* Favourites image (if enabled) shows whether the item is in the user's favourites */
        if ((this.flags & FLAG_FAVOURITES) == FLAG_FAVOURITES) {
            // Recomputed on every bind, so notifyDataSetChanged() after a favourites change
            // updates the star.
            int resource = (app.getFavourites().contains(node) ? R.drawable.favourite :
                R.drawable.not_favourite);
            favouritesView.setImageDrawable(ContextCompat.getDrawable(app, resource));
            favouritesView.setVisibility(View.VISIBLE);
        } else {
            favouritesView.setVisibility(View.GONE);
        }

        if ((this.flags & FLAG_DIVIDER) == FLAG_DIVIDER) {
            dividerView.setVisibility(View.VISIBLE);
        } else if ((this.flags & FLAG_IMPLICIT_DIVIDER) == FLAG_IMPLICIT_DIVIDER) {
            /* Show the line only if the next item has the same node type */
            boolean lineVisible = (nextItem != null) && (this.node.type == nextItem.node.type);
            dividerView.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        /* If spacing is enabled, the spacing is shown after the last item in this class,
         * to separate it from the next class.
         */
        if ((this.flags & FLAG_SPACER) == FLAG_SPACER) {
            // Shown on the last item of a run of same-type nodes, but never on the last row, where
            // nextItem is null.
            boolean spacerVisible = (nextItem != null) && (this.node.type != nextItem.node.type);
            spacerView.setVisibility(spacerVisible ? View.VISIBLE : View.GONE);
        } else {
            spacerView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Play the sound associated with the text.
     */

    public void playSound() {

        /* Determine whether there is a sound to be played at all, and if so, play the sound
         * in the sound directory of the assets.  The sound_id is the name of the asset file
         * (without extension); without a sound id nothing is played.
         */
        if (node.id == null) {
            return;
        }

        Cursor cursor = app.getDatabase().rawQuery(
            "select sound_id from terms where term_id = ?", new String[] { node.id });
        // -1 means no sound, and it is kept when the term id has no row.
        int soundId = -1;
        if (cursor.moveToFirst()) {
            soundId = cursor.getInt(0);
        }
        cursor.close();
        if (soundId < 0) {
            return;
        }

        // A soundId of 42 gives the asset "sound/42.mp3".
        String soundPath = "sound/" + soundId + ".mp3";

        AudioManager am = (AudioManager)app.getSystemService(Context.AUDIO_SERVICE);

        /* Release the previous focus listener */
        if (focusListener != null) {
            // Drops the focus requested for an earlier sound before asking again, so this item
            // holds at most one listener.
            am.abandonAudioFocus(focusListener);
        }
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                // Any loss, transient or permanent, stops playback for good. Gains and can-duck
                // losses are ignored.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    ((AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
                    focusListener = null;
                    break;
                default:
                    break;
                }
            }
        };
        // Transient focus on the notification stream, requested for a short clip.
        if (am.requestAudioFocus(focusListener, AudioManager.STREAM_NOTIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            /* If the focus is not granted, nothing is played */
            return;
        }

        /* Release the mediaPlayer if it exists, since playback is in progress. */
        if (mediaPlayer != null) {
            // Releasing a player that is preparing or playing stops it; the new player replaces
            // it.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        /* Set the data source and the listeners, then prepare asynchronously.  Once prepared
         * the sound is started; on completion the player is released and the audio focus
         * is abandoned.
         */
        try {
            // openFd throws an IOException if the asset is stored compressed or is missing, and
            // then nothing plays.
            AssetFileDescriptor fd = app.getAssets().openFd(soundPath);
            // Offset and length are needed because the descriptor points into the package file,
            // not at a standalone file.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Playback starts here because prepareAsync() returns before the player is
                    // ready.
                    player.start();

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Completion frees both the player and the focus, so the next call starts
                    // fresh.
                    player.release();
                    mediaPlayer = null;
                    AudioManager am = (AudioManager)app.getSystemService(Context.AUDIO_SERVICE);
                    if (focusListener != null) {
                        am.abandonAudioFocus(focusListener);
                        focusListener = null;
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * TERM plays its sound. PAGE opens the activity class named by the page_viewer_class string
     * resource, passing the node key as "page_id". Other types do nothing.
     */
    public void openItem(Activity activity) {
        switch (node.type) {
        case TERM:
            playSound();
            break;
        case PAGE:
            try {
                // If the named class cannot be found, the stack trace is printed and no activity
                // starts.
                Intent intent = new Intent(activity, Class.forName(
                        activity.getResources().getString(R.string.page_viewer_class)));
                intent.putExtra("page_id", node.key);
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        default:
            break;
        }
    }

    @Override
    public int compareTo(Object another) {
        // Passing anything other than a TextItem throws ClassCastException.
        return compareNode((TextItem)another);
    }

    @Override
    public boolean equals(Object another) {
        /* Two items are equal when they wrap the same node */
        if (!(another instanceof TextItem)) {
            return false;
        }
        // Nodes are compared by identity, so items built from distinct but equal node objects are
        // not equal.
        return ((TextItem)another).node == this.node;
    }
}

package cn.syrivo.ticketsdk.custom;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Input filter that drops emoji (and the joiners/selectors that build them) from typed text.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null until the first emoji, so input without one allocates nothing.
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            // codePointAt joins a surrogate pair, and i then advances by 2 for it.
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    // Copies the characters before the first emoji; later kept ones are appended
                    // one by one.
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.appendCodePoint(codePoint);
            }
            i += count;
        }
        if (kept == null) {
            // nothing dropped: keep the input as typed
            return null;
        }
        // Spanned input gets a Spanned result. "a", U+1F600, "b" comes back as "ab", and all-emoji
        // input comes back empty.
        return source instanceof Spanned ? new SpannableStringBuilder(kept) : kept;
    }

    private static boolean isEmoji(int codePoint) {
        // Whole blocks go, so plain symbols in them such as U+2713 (check mark) are dropped too.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // pictographs, emoticons, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // symbols and dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows, stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || codePoint == 0x200D                           // zero width joiner
                || codePoint == 0x20E3                           // keycap
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F); // tag characters
    }
}

/*
 * Wraps plain text into lines that fit a pixel width for a given Paint. It can then build a
 * spannable that ends after a chosen line with an ellipsis and a coloured, smaller suffix. The
 * constructor trims the text and splits it by newlines, then by words, into the lines list.
 * getLineCount and ellipsizeWithSuffix both read that list.
 */
package com.welrerel.app.view;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

public class TextEllipsizer {
    private List<String> lines;
    private String text;
    private Paint paint;

    private float maxWidth;

    public static TextEllipsizer create(String text, float maxWidth, Paint paint) {
        return new TextEllipsizer(text, maxWidth, paint);
    }

    private TextEllipsizer(String text, float maxWidth, Paint paint) {
        this.text = text == null ? "" : text.trim();
        this.maxWidth = maxWidth;
        this.paint = paint;
        this.lines = splitParagraphs(this.text, this.maxWidth, this.paint);
    }

    private String getLine(int index) {
        return lines.get(index);
    }

    /**
     * numberOfLines must lie between 1 and getLineCount(), since getLine indexes the list
     * directly.
     */
    public SpannableString ellipsizeWithSuffix(int color, String suffix, int numberOfLines) {
        int i = numberOfLines - 1;
        String line = getLine(i);
        int lineLength = line.length();

        // count is the number of characters cut from the last kept line. Only cuts just before a
        // space are measured, and the first that fits with the ellipsis and suffix wins; for "one
        // two three", count reaches 6 and tests "one two".
        int count = "... ".length();
        while (count < lineLength) {
            if (count > 0) {
                char ch = line.charAt(lineLength - 1 - count);
                if (ch == ' ') {
                    count++;
                } else {
                    count++;
                    continue;
                }
            }
            if (paint.measureText(line.substring(0, lineLength - count) + "… " + suffix) <= maxWidth) {
                break;
            }
            count++;
        }

        // When no cut fits, the whole line is kept and the ellipsis and suffix are still appended.
        if (count >= lineLength) {
            count = 0;
        }
        // All kept lines are joined with newlines, so removing count characters from the end trims
        // only the last line.
        String textLine = joinLines(i);
        SpannableString spanString = new SpannableString(textLine.substring(0, textLine.length() - count) + "… " + suffix);
        // Both spans cover only the suffix: its colour and 90% text size.
        spanString.setSpan(new ForegroundColorSpan(color), spanString.length() - suffix.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new RelativeSizeSpan(0.9f), spanString.length() - suffix.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private String joinLines(int lineCount) {
        String line = getLine(0);
        StringBuilder sb = new StringBuilder(line);
        for (int i = 1; i <= lineCount; i++) {
            sb.append("\n");
            String nextLine = getLine(i);
            sb.append(nextLine);
        }
        return sb.toString();
    }

    /**
     * Splits on single whitespace characters, so repeated spaces yield empty words that are
     * rejoined with single spaces.
     */
    private List<String> wrapWords(String text, float maxWidth, Paint paint) {
        List<String> result = new ArrayList<>();
        List<String> currentLineWords = new ArrayList<>();

        String[] words = text.split("\\s");
        for (String word : words) {
            appendWord(maxWidth, paint, result, currentLineWords, word);
        }

        if (!currentLineWords.isEmpty()) {
            result.add(TextUtils.join(" ", currentLineWords));
        }

        return result;
    }

    private List<String> splitParagraphs(String text, float maxWidth, Paint paint) {
        List<String> result = new ArrayList<>();
        // Each paragraph is wrapped on its own, so hard breaks always start a line; an empty
        // paragraph, or empty text, yields one empty line.
        String[] paragraphs = text.split("\\r?\\n");
        for (String paragraph : paragraphs) {
            result.addAll(wrapWords(paragraph, maxWidth, paint));
        }
        return result;
    }

    /**
     * Greedy fill: a word that brings the line to maxWidth starts the next line, but a lone
     * over-wide word keeps a line to itself.
     */
    private void appendWord(float maxWidth, Paint paint, List<String> result, List<String> currentLineWords, String word) {
        currentLineWords.add(word);
        String str = TextUtils.join(" ", currentLineWords);
        float width = paint.measureText(str);
        if (width >= maxWidth && currentLineWords.size() > 1) {
            currentLineWords.remove(currentLineWords.size() - 1);
            String text = TextUtils.join(" ", currentLineWords);
            result.add(text);
            currentLineWords.clear();
            currentLineWords.add(word);
        }
    }

    public int getLineCount() {
        return lines.size();
    }
}

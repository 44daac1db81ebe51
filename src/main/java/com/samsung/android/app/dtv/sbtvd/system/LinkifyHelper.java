/*
 * Finds web, email and phone matches in a TextView's text with the platform Patterns, and hands
 * each match to a single static LinkClickListener instead of leaving clickable spans. linkifyView
 * chooses a Spannable, and linkify strips old URLSpans, collects matches for each mask bit through
 * addMatches and applyScheme, prunes overlaps in removeOverlaps, and passes the remaining matches
 * to dispatchLink. The listener is global state that callers set and clear; with none set, matches
 * are still found but nothing is delivered.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyHelper {
    public interface MatchFilter {
        boolean accept(CharSequence str, int start, int end);
    }

    public interface TextTransform {
        String transform(Matcher match, String url);
    }

    public interface LinkClickListener {
        void onLinkClick(String url, int type);
    }

    /**
     * Rejects a web match that directly follows an '@', so the domain of an email address is not
     * also reported as a web link.
     */
    private static final MatchFilter atSignFilter =
        (CharSequence s, int start, int end) -> start == 0 || s.charAt(start - 1) != '@';

    /**
     * Keeps only digits and '+', so "+1 555-0100" becomes "+15550100" before "tel:" is added.
     */
    private static final TextTransform phoneTransform =
        (Matcher match, String url) -> Patterns.digitsAndPlusOnly(match);

    /**
     * Accepts a phone match as soon as it holds five digits. "12-34" has four digits and is
     * rejected; "123-45" is accepted.
     */
    private static final MatchFilter phoneFilter = (CharSequence s, int start, int end) -> {
        int digitCount = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(s.charAt(i))) {
                digitCount++;
                if (digitCount >= 5) {
                    return true;
                }
            }
        }
        return false;
    };

    private static LinkClickListener linkClickListener = null;

    public static void setLinkClickListener(LinkClickListener listener) {
        linkClickListener = listener;
    }

    public static void clearLinkClickListener() {
        linkClickListener = null;
    }

    private static void dispatchLink(String url, int start, int end, Spannable text) {
        if (linkClickListener == null) return;
        // type: 0 = WEB, 1 = EMAIL, 2 = PHONE
        String matchStr = text.toString().substring(start, end);
        String validUrl = matchStr;
        int type = -1;
        if (url.startsWith("mailto")) {
            type = 1;
        } else if (url.startsWith("tel")) {
            type = 2;
        } else if (url.startsWith("www") || url.startsWith("rtsp")
                || url.startsWith("ftp") || url.startsWith("http")) {
            type = 0;
            if (!matchStr.startsWith("http")
                    && !matchStr.startsWith("rtsp")
                    && !matchStr.startsWith("ftp")) {
                validUrl = "http://" + matchStr;
            }
        }
        if (type != -1) {
            linkClickListener.onLinkClick(validUrl, type);
        }
    }

    public static boolean linkifyView(TextView view, int mask) {
        // A zero mask returns false at once. Text that is already Spannable is changed in place;
        // other text is copied and set back on the view only when at least one link was found.
        if (mask == 0) {
            return false;
        }
        CharSequence raw = view.getText();
        if (raw instanceof Spannable) {
            return linkify((Spannable) raw, mask);
        }
        Spannable sp = SpannableString.valueOf(raw);
        if (linkify(sp, mask)) {
            view.setText(sp);
            return true;
        }
        return false;
    }

    private static boolean linkify(Spannable text, int mask) {
        // Every existing URLSpan is removed, and no new spans are added, so the text carries no
        // URLSpan after this call.
        URLSpan[] oldSpans = text.getSpans(0, text.length(), URLSpan.class);
        for (int i = oldSpans.length - 1; i >= 0; i--) {
            text.removeSpan(oldSpans[i]);
        }

        ArrayList<LinkRange> matches = new ArrayList<>();

        if ((mask & Linkify.WEB_URLS) != 0) {
            addMatches(matches, text, Patterns.WEB_URL,
                    new String[]{"http://", "https://", "rtsp://", "ftp://"},
                    atSignFilter, null);
        }

        if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
            addMatches(matches, text, Patterns.EMAIL_ADDRESS,
                    new String[]{"mailto:"}, null, null);
        }

        if ((mask & Linkify.PHONE_NUMBERS) != 0) {
            addMatches(matches, text, Patterns.PHONE,
                    new String[]{"tel:"}, phoneFilter, phoneTransform);
        }

        // Overlaps are pruned before dispatch so that, for example, a web match nested inside an
        // email match is not reported as well.
        removeOverlaps(matches);

        if (matches.isEmpty()) return false;

        for (LinkRange range : matches) {
            dispatchLink(range.url, range.start, range.end, text);
        }

        return true;
    }

    private static void addMatches(ArrayList<LinkRange> out, Spannable text,
                                   Pattern pattern, String[] schemes,
                                   MatchFilter filter, TextTransform transform) {
        // A null filter accepts every match. Start and end are the Matcher's offsets, with end
        // exclusive.
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (filter != null && !filter.accept(text, start, end)) {
                continue;
            }
            LinkRange range = new LinkRange();
            range.url = applyScheme(m.group(0), schemes, m, transform);
            range.start = start;
            range.end = end;
            out.add(range);
        }
    }

    private static String applyScheme(String url, String[] schemes,
                                      Matcher m, TextTransform transform) {
        if (transform != null) {
            url = transform.transform(m, url);
        }
        boolean hasPrefix = false;
        for (String scheme : schemes) {
            if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                hasPrefix = true;
                if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
                    url = scheme + url.substring(scheme.length());
                }
                break;
            }
        }
        return hasPrefix ? url : schemes[0] + url;
    }

    private static void removeOverlaps(ArrayList<LinkRange> matches) {
        // Sorts by start ascending and, for equal starts, puts the longer range (the larger end)
        // first.
        Collections.sort(matches, (a, b) -> {
            if (a.start < b.start) return -1;
            if (a.start > b.start) return 1;
            return Integer.compare(b.end, a.end);
        });

        int size = matches.size();
        int i = 0;
        while (i < size - 1) {
            LinkRange curr = matches.get(i);
            LinkRange next = matches.get(i + 1);
            // This applies when next starts inside curr. If next ends within curr, next is
            // dropped. Otherwise the shorter range is dropped, and equal lengths keep both. For
            // example, [0,10) against [5,12) drops the second, and [0,4) against [2,12) drops the
            // first. After a removal, i stays put so that curr is compared with its new neighbour.
            if (curr.start <= next.start && curr.end > next.start) {
                int removeIdx = -1;
                if (next.end > curr.end) {
                    int currLen = curr.end - curr.start;
                    int nextLen = next.end - next.start;
                    if (currLen <= nextLen) {
                        if (currLen < nextLen) {
                            removeIdx = i;
                        }
                    } else {
                        removeIdx = i + 1;
                    }
                } else {
                    removeIdx = i + 1;
                }
                if (removeIdx != -1) {
                    matches.remove(removeIdx);
                    size--;
                    continue;
                }
            }
            i++;
        }
    }

    /**
     * One match: url carries its scheme, and start and end are offsets into the text, with end
     * exclusive.
     */
    private static class LinkRange {
        private String url;
        private int start;
        private int end;
    }
}

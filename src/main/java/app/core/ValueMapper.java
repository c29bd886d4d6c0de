/*
 * Bundles many small, unrelated functions into one ResultHandler, and the constructor's kind
 * chooses which one invoke runs. Each branch casts arg to the type it expects, so an argument of
 * the wrong type fails with a ClassCastException. Some branches build values, such as a Funding
 * from a JSON object or display text from a ReleaseNote. Others test a single character, and one
 * reflows a list of lines. Any Throwable from a branch leaves invoke unchanged through rethrow$.
 */
package app.core;

import android.animation.Animator;
import android.content.res.Resources;

import androidx.activity.SystemBarStyle;
import androidx.core.animation.AnimatorKt;
import androidx.lifecycle.viewmodel.CreationExtrasKt;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.savedstate.serialization.SavedStateConfigurationKt;
import androidx.savedstate.serialization.SavedStateConfiguration_androidKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.json.JSONObject;

public final class ValueMapper implements ResultHandler {
    /**
     * Fixed at construction. Values 0 to 17 pick a numbered case; every other value, including
     * negative ones, falls to the ReleaseNote branch.
     */
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // The catch covers every branch, so checked exceptions, such as the JSONException that
        // getString raises for a missing key, escape without being wrapped.
        try {
            switch (this.kind) {
                case 0:
                    JSONObject o = (JSONObject) arg;
                    NullChecks.checkParameter(o, "$this$forEachObject");
                    String string = o.getString("platform");
                    NullChecks.checkResult(string, "getString(...)");
                    String string2 = o.getString("url");
                    NullChecks.checkResult(string2, "getString(...)");
                    return new Funding(string, string2);
                case 1:
                    return AnimatorKt.b((Animator) arg);
                case 2:
                    return AnimatorKt.a((Animator) arg);
                case 3:
                    ContextElement it = (ContextElement) arg;
                    // Returns the element as a TaskDispatcher when it is one, and null instead of
                    // throwing when it is not.
                    return it instanceof TaskDispatcher ? (TaskDispatcher) it : null;
                case 4:
                    return CreationExtrasKt.a((MutableCreationExtras) arg);
                case 5:
                    // Cases 5 to 9 are single-character tests that return a Boolean. Case 7
                    // accepts T in either case, and the others each match one exact character.
                    return ((Character) arg).charValue() == '-';
                case 6:
                    return ((Character) arg).charValue() == '-';
                case 7:
                    char it2 = ((Character) arg).charValue();
                    return it2 == 'T' || it2 == 't';
                case 8:
                    return ((Character) arg).charValue() == ':';
                case 9:
                    return ((Character) arg).charValue() == ':';
                case 10:
                    char it3 = ((Character) arg).charValue();
                    // In ASCII, ':' directly follows '9', so this accepts exactly the ten digits
                    // '0' to '9'.
                    return '0' <= it3 && it3 < ':';
                case 11:
                    // When long lines dominate, the lines from the first long one on are merged into one line
                    List<String> lines = (List) arg;
                    int longCount;
                    NullChecks.checkParameter(lines, "lines");
                    // Long lines are counted over the cleaned list, but the size they are compared
                    // against and the search for the first long line both use the raw lines.
                    List<String> clean = ListUtils.cleaned(lines);
                    List<String> list;
                    String separator;
                    if (clean.isEmpty()) {
                        longCount = 0;
                    } else {
                        longCount = 0;
                        for (String cNote: clean) {
                            if (cNote.length() >= 40) {
                                longCount += 1;
                                if (longCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                    }
                    // Merging happens when the long-line count plus one, doubled, exceeds the
                    // number of raw lines. With 5 lines, 2 long ones give 6 > 5 and merge, while 1
                    // gives 4 > 5 and keeps the text as it is. An empty or single-line list always
                    // merges, because 2 exceeds both 0 and 1.
                    if ((longCount + 1) * 2 > lines.size()) {
                        int domSpacerIdx = -1;
                        int index = 0;
                        for (String it4 : lines) {
                            if (it4.length() >= 40) {
                                domSpacerIdx = index;
                                break;
                            }
                            index += 1;
                        }
                        // If the raw list has no long line, the index stays at 0, so every line is
                        // merged into one.
                        if (domSpacerIdx < 0) {
                            domSpacerIdx = 0;
                        }
                        List<String> head = ListUtils.take(lines, domSpacerIdx);
                        if (domSpacerIdx < 0) {
                            throw new IllegalArgumentException(StringParts.enclose(domSpacerIdx, "Requested element count ", " is less than zero.").toString());
                        }
                        // At index 0, head is empty and a copy of the whole list is merged.
                        // Otherwise only the tail, from the first long line to the end, is copied.
                        if (domSpacerIdx == 0) {
                            list = ListUtils.toList(lines);
                        } else {
                            int size = lines.size() - domSpacerIdx;
                            if (size <= 0) {
                                list = EmptyNotes.INSTANCE;
                            } else {
                                if (size != 1) {
                                    ArrayList arrayList = new ArrayList(size);
                                    // Indexed get is used only on RandomAccess lists. Other lists
                                    // are walked with a list iterator started at the same index,
                                    // which yields the same tail.
                                    if (lines instanceof RandomAccess) {
                                        int _size = lines.size();
                                        int i10 = domSpacerIdx;
                                        while (i10 < _size) {
                                            arrayList.add(lines.get(i10));
                                            i10++;
                                        }
                                    } else {
                                        Iterator listIterator = lines.listIterator(domSpacerIdx);
                                        while (listIterator.hasNext()) {
                                            arrayList.add(listIterator.next());
                                        }
                                    }
                                    list = arrayList;
                                } else {
                                    // A one-element tail is simply the last raw line.
                                    list = SingletonLists.of(ListUtils.last(lines));
                                }
                            }
                        }
                        String domSpacer2 = ListUtils.joinToString(list, " ", null, null, null, 62);
                        CompiledRegex domRegex = TextPatterns.spacing;
                        domRegex.getClass();
                        NullChecks.checkParameter(domSpacer2, "input");
                        // After the tail is joined with single spaces, every match of the shared
                        // spacing pattern is replaced by one space.
                        String domSpacer3 = domRegex.pattern.matcher(domSpacer2).replaceAll(" ");
                        NullChecks.checkResult(domSpacer3, "replaceAll(...)");
                        separator = "\n";
                        // The result is the untouched head lines followed by the one merged line,
                        // all rejoined with newlines. For example, lines a, b, L1, L2, where L1 is
                        // the first long line, give a, b and then "L1 L2".
                        list = ListUtils.plus(head, domSpacer3);
                    } else {
                        separator = "\n";
                        list = lines;
                    }
                    return ListUtils.joinToString(list, separator, null, null, null, 62);
                case 12:
                    Holder it5 = (Holder) arg;
                    NullChecks.checkParameter(it5, "it");
                    return it5.value;
                case 13:
                    return SavedStateConfigurationKt.a((List) arg);
                case 14:
                    return SavedStateConfiguration_androidKt.a((List) arg);
                case 15:
                    return ((SystemBarStyle.Companion) null).b((Resources) arg);
                case 16:
                    return ((SystemBarStyle.Companion) null).c((Resources) arg);
                case 17:
                    return ((SystemBarStyle.Companion) null).a((Resources) arg);
                default:
                    String[] parts = new String[2];
                    String[] headerParts = new String[2];
                    ReleaseNote n = (ReleaseNote) arg;
                    NullChecks.checkParameter(n, "n");
                    headerParts[0] = n.title;
                    headerParts[1] = n.subtitle;
                    // A null title or subtitle is dropped before joining, so the middle-dot
                    // separator appears only when both are present. For example, title A and
                    // subtitle B give "A  ·  B".
                    parts[0] = ListUtils.joinToString(ArrayHelpers.filterNotNull(headerParts), "  \u00b7  ", null, null, null, 62);
                    parts[1] = n.body;
                    Iterable partList = CollectionHelpers.listOf(parts);
                    ArrayList nonBlank = new ArrayList();
                    // Parts that StringHelpers.isBlank reports as blank are removed so no empty
                    // line remains. The rest are joined with a newline, giving the header first
                    // and the body second.
                    for (Object part : partList) {
                        if (!StringHelpers.isBlank((String) part)) {
                            nonBlank.add(part);
                        }
                    }
                    return ListUtils.joinToString(nonBlank, "\n", null, null, null, 62);
            }
        } catch (Throwable th) {
            // Rethrows the original Throwable itself rather than a wrapper, so callers can catch
            // its real type.
            throw rethrow$(th);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown as is while
     * the compiler treats the call as throwing nothing checked.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
        throw (T) ex;
    }
}

/*
 * One-argument function chosen by selector. Selector 1 maps a library object of the open-source
 * data to a Library, resolving its licence keys through the LicenseInfo map held as target; the
 * default reads a trimmed string from the JSONArray held as target.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FunctionAdapter implements Function1<Object, Object> {
    public final Object target;
    public final int selector;

    public FunctionAdapter(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // The checked JSONException from getString and getJSONObject cannot be declared on
        // Function1.invoke, so every Throwable is rethrown as the same object through sneakyThrow.
        try {
            switch (this.selector) {
                case 1:
                    LinkedHashMap map = (LinkedHashMap) this.target;
                    JSONObject jSONObject = (JSONObject) obj;
                    // Shared empty fallback: it becomes the licence key list when licenses is
                    // absent and stays the developer list when developers is absent.
                    List list = Collections.emptyList();
                    Intrinsics.checkNotNullParameter(jSONObject, "$this$forEachObject");
                    List arrayList;
                    JSONArray optJSONArray = jSONObject.optJSONArray("licenses");
                    if (optJSONArray == null) {
                        arrayList = list;
                    } else {
                        arrayList = new ArrayList();
                        int length = optJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            String string = optJSONArray.getString(i);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            // map.get yields null for a key with no LicenseInfo; such nulls are
                            // dropped in the next loop. Example: keys [MIT, X] with only MIT in
                            // the map give one licence.
                            arrayList.add((LicenseInfo) map.get(string));
                        }
                    }
                    ArrayList arrayList2 = new ArrayList();
                    for (Object next : arrayList) {
                        LicenseInfo licenseInfo = (LicenseInfo) next;
                        if (licenseInfo != null) {
                            arrayList2.add(next);
                        }
                    }
                    // The HashSet is sized from the filtered count and drops duplicates, so two
                    // keys resolving to equal LicenseInfo objects yield one entry.
                    Set licenses = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList2, 12)));
                    CollectionsKt.toCollection(arrayList2, licenses);
                    JSONArray optJSONArray2 = jSONObject.optJSONArray("developers");
                    if (optJSONArray2 != null) {
                        ArrayList arrayList3 = new ArrayList();
                        list = arrayList3;
                        int length = optJSONArray2.length();
                        for (int i = 0; i < length; i++) {
                            // getJSONObject throws if a developers element is not an object, and
                            // that exception leaves invoke unchanged.
                            JSONObject jSONObject2 = optJSONArray2.getJSONObject(i);
                            Intrinsics.checkNotNullExpressionValue(jSONObject2, "getJSONObject(...)");
                            arrayList3.add(new Developer(JsonUtils.optString(jSONObject2, "name"), JsonUtils.optString(jSONObject2, "organisationUrl")));
                        }
                    }
                    JSONObject optJSONObject = jSONObject.optJSONObject("organization");
                    Organization organization;
                    // Organization and Scm are built only when their objects exist, otherwise the
                    // Library receives null; a missing organization name becomes an empty string.
                    if (optJSONObject != null) {
                        String organizationName = optJSONObject.optString("name");
                        organization = new Organization(organizationName == null ? "" : organizationName, JsonUtils.optString(optJSONObject, "url"));
                    } else {
                        organization = null;
                    }
                    JSONObject optJSONObject2 = jSONObject.optJSONObject("scm");
                    Scm scmInfo = optJSONObject2 != null ? new Scm(JsonUtils.optString(optJSONObject2, "connection"), JsonUtils.optString(optJSONObject2, "developerConnection"), JsonUtils.optString(optJSONObject2, "url")) : null;
                    // Funding entries are mapped through JsonFunction(0) and collected into a set,
                    // so duplicates collapse.
                    Set set = CollectionsKt.toSet(IntrinsicsUtils.mapJsonArray(jSONObject.optJSONArray("funding"), new JsonFunction(0)));
                    // uniqueId is mandatory: getString throws when it is absent, while the display
                    // name falls back to it when name is missing.
                    String string2 = jSONObject.getString("uniqueId");
                    Intrinsics.checkNotNull(string2);
                    String artifactVersion = JsonUtils.optString(jSONObject, "artifactVersion");
                    String libraryName = jSONObject.optString("name", string2);
                    Intrinsics.checkNotNullExpressionValue(libraryName, "optString(...)");
                    return new Library(string2, artifactVersion, libraryName, JsonUtils.optString(jSONObject, "description"), JsonUtils.optString(jSONObject, "website"), list, organization, scmInfo, licenses, set, JsonUtils.optString(jSONObject, "tag"));
                default:
                    // Default branch: obj must be an Integer index into the array, and an
                    // out-of-range index throws JSONException. The string is trimmed of
                    // surrounding whitespace, so "  abc " becomes "abc".
                    int position = (Integer) obj;
                    String string4 = ((JSONArray) this.target).getString(position);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    return StringsKt.trim((CharSequence) string4).toString();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the caught object is thrown unchanged and the
        // method never returns; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}

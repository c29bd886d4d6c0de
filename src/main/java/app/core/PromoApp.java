/*
 * Immutable value type for one promoted app entry. It has field-by-field equality, hashing and a
 * readable toString, so entries can be compared, kept in hash-based collections or logged.
 */
package app.core;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PromoApp {
    public final String badge;
    public final String iconFallbackUrl;
    public final String iconUrl;
    public final String name;
    public final int priority;
    public final String packageName;
    public final String tagline;
    public final String url;

    /**
     * Parameter order differs from field declaration order: packageName comes first, priority
     * seventh and iconFallbackUrl last.
     */
    public PromoApp(String packageName, String name, String tagline, String iconUrl, String url, String badge, int priority, String iconFallbackUrl) {
        this.packageName = packageName;
        this.name = name;
        this.tagline = tagline;
        this.iconUrl = iconUrl;
        this.url = url;
        this.badge = badge;
        this.priority = priority;
        this.iconFallbackUrl = iconFallbackUrl;
    }

    /**
     * Reads one promo entry: "package", "name" (the package when absent), "tagline", "iconUrl",
     * "url" (the store page), "badge", "priority" (0 when absent) and "iconFallbackUrl".
     */
    public static PromoApp fromJson(JSONObject o) {
        String packageName = o.optString("package", "").trim();
        return new PromoApp(packageName, o.optString("name", packageName), o.optString("tagline", ""),
                o.optString("iconUrl", null), o.optString("url", null), o.optString("badge", null),
                o.optInt("priority", 0), o.optString("iconFallbackUrl", null));
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal only when all eight fields match. String fields may be null on
        // either side, and areEqual treats two nulls as equal.
        if (this == obj) return true;
        if (!(obj instanceof PromoApp)) return false;
        PromoApp o = (PromoApp) obj;
        if (!Intrinsics.areEqual(this.packageName, o.packageName)) return false;
        if (!Intrinsics.areEqual(this.name, o.name)) return false;
        if (!Intrinsics.areEqual(this.tagline, o.tagline)) return false;
        if (!Intrinsics.areEqual(this.iconUrl, o.iconUrl)) return false;
        if (!Intrinsics.areEqual(this.url, o.url)) return false;
        if (!Intrinsics.areEqual(this.badge, o.badge)) return false;
        if (this.priority != o.priority) return false;
        if (!Intrinsics.areEqual(this.iconFallbackUrl, o.iconFallbackUrl)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // packageName, name and tagline are dereferenced directly, so hashing requires them to be
        // non-null; the other strings add 0 when null. Each step multiplies by 31 before adding,
        // so the order of fields changes the hash.
        int result = this.packageName.hashCode();
        result = result * 31 + this.name.hashCode();
        result = (result * 31 + this.tagline.hashCode());
        result = result * 31 + (this.iconUrl == null ? 0 : this.iconUrl.hashCode());
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        result = result * 31 + (this.badge == null ? 0 : this.badge.hashCode());
        result = result * 31 + Integer.hashCode(this.priority);
        result = result * 31 + (this.iconFallbackUrl == null ? 0 : this.iconFallbackUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Produces, for example, PromoApp(packageName=a.b, name=X, tagline=T, iconUrl=null,
        // url=null, badge=null, priority=2, iconFallbackUrl=null); null fields print as null.
        StringBuilder sb = new StringBuilder();
        sb.append("PromoApp(packageName=").append(this.packageName).append(", ");
        sb.append("name=").append(this.name).append(", ");
        sb.append("tagline=").append(this.tagline).append(", ");
        sb.append("iconUrl=").append(this.iconUrl).append(", ");
        sb.append("url=").append(this.url).append(", ");
        sb.append("badge=").append(this.badge).append(", ");
        sb.append("priority=").append(this.priority).append(", ");
        sb.append("iconFallbackUrl=").append(this.iconFallbackUrl).append(")");
        return sb.toString();
    }
}

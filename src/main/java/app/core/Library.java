/*
 * Value record for one library entry of the open-source list. equals, hashCode and toString all
 * walk the same eleven fields in constructor order, so a new field must be added to all three to
 * keep them consistent.
 */
package app.core;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class Library {
    public final String artifactVersion;
    public final List developers;
    public final String description;
    public final Set funding;
    public final Set licenses;
    public final Organization organization;
    public final Scm scm;
    public final String tag;
    public final String uniqueId;
    public final String name;
    public final String website;

    /**
     * Assigns every field as given, with no presence check or defaults.
     */
    public Library(String uniqueId, String artifactVersion, String name, String description, String website, List developers, Organization organization, Scm scm, Set licenses, Set funding, String tag) {
        this.uniqueId = uniqueId;
        this.artifactVersion = artifactVersion;
        this.name = name;
        this.description = description;
        this.website = website;
        this.developers = developers;
        this.organization = organization;
        this.scm = scm;
        this.licenses = licenses;
        this.funding = funding;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Library)) {
            return false;
        } else {
            Library library = (Library) other;
            // Intrinsics.areEqual is a null-safe equals, so two null fields count as equal.
            if (!Intrinsics.areEqual(this.uniqueId, library.uniqueId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.artifactVersion, library.artifactVersion)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, library.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, library.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.website, library.website)) {
                return false;
            } else if (!Intrinsics.areEqual(this.developers, library.developers)) {
                return false;
            } else if (!Intrinsics.areEqual(this.organization, library.organization)) {
                return false;
            } else if (!Intrinsics.areEqual(this.scm, library.scm)) {
                return false;
            } else if (!Intrinsics.areEqual(this.licenses, library.licenses)) {
                return false;
            } else if (!Intrinsics.areEqual(this.funding, library.funding)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.tag, library.tag);
            }
        }
    }

    @Override
    public int hashCode() {
        // uniqueId, name, developers, licenses and funding are dereferenced directly, so they must
        // be non-null here. The nullable fields contribute 0 when null.
        int hash = this.uniqueId.hashCode();
        String text = this.artifactVersion;
        // lastHash stays 0 until the tag step, so it also serves as the zero contribution for a
        // null website.
        int lastHash = 0;
        int part;
        if (text == null) {
            part = 0;
        } else {
            part = text.hashCode();
        }

        hash = (hash * 31 + part) * 31 + this.name.hashCode();
        text = this.description;
        if (text == null) {
            part = 0;
        } else {
            part = text.hashCode();
        }

        // part and hash swap roles as the chain proceeds, each step being running * 31 + field. If
        // description, website and every other nullable field are null, each simply adds 0 at its
        // position.
        part = (hash * 31 + part) * 31;
        text = this.website;
        if (text == null) {
            hash = lastHash;
        } else {
            hash = text.hashCode();
        }

        hash = part + hash;
        hash = hash * 31 + this.developers.hashCode();
        Organization organization = this.organization;
        if (organization == null) {
            part = 0;
        } else {
            part = organization.hashCode();
        }

        part = (hash * 31 + part) * 31;
        Scm scm = this.scm;
        if (scm == null) {
            hash = 0;
        } else {
            hash = scm.hashCode();
        }

        part = (part + hash) * 31 + this.licenses.hashCode();
        part = (part * 31 + this.funding.hashCode()) * 31;
        text = this.tag;
        if (text != null) {
            lastHash = text.hashCode();
        }

        return part + lastHash;
    }

    @Override
    public String toString() {
        String uniqueId = this.uniqueId;
        String artifactVersion = this.artifactVersion;
        String name = this.name;
        String description = this.description;
        String website = this.website;
        List developers = this.developers;
        Organization organization = this.organization;
        Scm scm = this.scm;
        Set licenses = this.licenses;
        Set funding = this.funding;
        String tag = this.tag;
        StringBuilder builder = new StringBuilder();
        builder.append("Library(uniqueId=");
        builder.append(uniqueId);
        builder.append(", artifactVersion=");
        builder.append(artifactVersion);
        builder.append(", name=");
        builder.append(name).append(", description=").append(description).append(", website=");
        builder.append(website);
        builder.append(", developers=");
        builder.append(developers);
        builder.append(", organization=");
        builder.append(organization);
        builder.append(", scm=");
        builder.append(scm);
        builder.append(", licenses=");
        builder.append(licenses);
        builder.append(", funding=");
        builder.append(funding);
        builder.append(", tag=");
        // The output has the form Library(uniqueId=..., artifactVersion=..., ..., tag=...).
        return builder.append(tag).append(")").toString();
    }
}

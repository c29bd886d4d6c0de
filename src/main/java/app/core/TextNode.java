/*
 * Represents a text leaf in a node tree, named #text, whose HTML output is its escaped text with
 * an optional indent and no closing part.
 */
package app.core;

import java.io.IOException;

public class TextNode extends LeafNode {
    public TextNode(String text) {this.value = text;
    }
    @Override
    public String nodeName() {return "#text";
    }

    @Override
    public void outerHtmlTail(Appendable accum, final int depth, OutputSettings out) {
    }

    @Override
    public void outerHtmlHead(Appendable accum, final int depth, OutputSettings out) throws IOException {
        final boolean prettyPrint = out.prettyPrint;

        // When pretty printing, only the first child of a block element is indented here, and only
        // if its text is not blank.
        if (prettyPrint && siblingIndex == 0) {
            Node parent = this.parentNode;
            if (parent instanceof Element && ((Element) parent).tag.block) {
                if (!StringUtils.isBlank(rawText()))
                    Node.indent(accum, depth, out);
            }
        }
        // Whitespace is normalised only in pretty mode under an Element that does not preserve
        // whitespace.
        final boolean normaliseWhite = prettyPrint && parentNode instanceof Element
                && !Element.preservesWhitespace(parentNode);
        EntityEscaper.escape(accum, rawText(), out, false, normaliseWhite);
    }
    /**
     * True when the builder is non-empty and ends with a plain space; an empty builder gives
     * false.
     */
    public static boolean endsWithSpace(StringBuilder accum) {
        return accum.length() != 0 && accum.charAt(accum.length() - 1) == ' ';
    }
    public final String toString() {return outerHtml();
    }
}

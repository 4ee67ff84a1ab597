/*
 * Holds one tag-length-value element with a mutable set of child elements. A tag is kept either as
 * an int or as raw text, depending on which constructor is used.
 */
package sr.ryap.library.emvqrcode.decoding;

import java.util.HashSet;
import java.util.Set;

public class Tlv {

    private int Tag;
    private int Length;
    private String Value;
    private Set<Tlv> ChildNodes;
    private int upiIntent;
    private String mtag;

    /**
     * This constructor keeps the tag only as text in mtag and leaves the numeric Tag at 0. The
     * other constructor leaves mtag null and upiIntent at 0.
     */
    public Tlv(String mtag, int length, String value, int upiIntent) {
        this.mtag = mtag;
        this.Length = length;
        this.Value = value;
        this.upiIntent = upiIntent;
        // Tlv does not override equals or hashCode, so this HashSet compares children by identity
        // and does not keep the order in which they were added.
        this.ChildNodes = new HashSet<>();
    }

    public Tlv(String tag, int length, String value) {
        // parseInt accepts decimal digits only. "05" becomes 5 and loses its leading zero, while a
        // tag such as "0A" throws NumberFormatException.
        Tag = Integer.parseInt(tag);
        Length = length;
        Value = value;
        ChildNodes = new HashSet<>();
    }

    public int getTag() {
        return Tag;
    }

    public void setTag(int tag) {
        Tag = tag;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public Set<Tlv> getChildNodes() {
        return ChildNodes;
    }

    /**
     * The given set is stored as is rather than copied, so later changes by the caller show up in
     * this node.
     */
    public void setChildNodes(Set<Tlv> childNodes) {
        ChildNodes = childNodes;
    }

    public int getUpiIntent() {
        return upiIntent;
    }

    public void setUpiIntent(int upiIntent) {
        this.upiIntent = upiIntent;
    }

    public String getMtag() {
        return mtag;
    }

    public void setMtag(String mtag) {
        this.mtag = mtag;
    }
}

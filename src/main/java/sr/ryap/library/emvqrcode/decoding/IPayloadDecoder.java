/*
 * Contract for splitting a QR string into Tlv elements, checking its CRC and turning the elements
 * into a T.
 */
package sr.ryap.library.emvqrcode.decoding;

import java.util.Set;

public interface IPayloadDecoder<T> {

    public Set<Tlv> DecodeQR(String qrCode);

    public String ValidateCrc(String qrCode);

    public T BuildPayload(Set<Tlv> tlvSet);
}

package sr.ryap.library.emvqrcode.decoding;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

import sr.ryap.library.emvqrcode.MerchantAccountInformation;
import sr.ryap.library.emvqrcode.MerchantAccountInformationMap;
import sr.ryap.library.emvqrcode.MerchantPayload;
import sr.ryap.library.emvqrcode.MerchantPayloadFunc;
import sr.ryap.library.emvqrcode.MerchantUnreservedMap;
import sr.ryap.library.emvqrcode.MerchantUnreservedTemplate;
import sr.ryap.library.emvqrcode.encoding.PayloadEncoding;
import sr.ryap.library.emvqrcode.validation.EmvSpecification;

/**
 * Reads EMV merchant-presented text back into Tlv nodes and a MerchantPayload, the inverse of
 * PayloadEncoding.
 */
public class PayloadDecoder implements IPayloadDecoder<MerchantPayload> {

    /**
     * Returns the top-level nodes in payload order. The values of the templates (IDs 26 to 51, 62,
     * 64 and 80 to 99) are also read as their child nodes, again in order.
     */
    @Override
    public Set<Tlv> DecodeQR(String qrCode) {
        Set<Tlv> tlvSet = read(qrCode);
        for (Tlv tlv : tlvSet) {
            int tag = tlv.getTag();
            if (tag >= 26 && tag <= 51 || tag == 62 || tag == 64 || tag >= 80)
                tlv.setChildNodes(read(tlv.getValue()));
        }
        return tlvSet;
    }

    /**
     * The CRC computed over all but the last 4 characters, for comparing with those 4.
     */
    @Override
    public String ValidateCrc(String qrCode) {
        return PayloadEncoding.crc16(qrCode.substring(0, qrCode.length() - 4));
    }

    /**
     * Accounts 02 to 25 take the value as identifier; templates 26 to 51 and 80 to 99 take sub-tag
     * 00 as identifier and the other sub-tags as their entries. Other tags set the payload field
     * with that EmvSpecification Id; tag 63 is left to FromQR.
     */
    @Override
    public MerchantPayload BuildPayload(Set<Tlv> tlvSet) {
        MerchantPayload payload = new MerchantPayloadFunc();
        MerchantAccountInformationMap accounts = new MerchantAccountInformationMap();
        MerchantUnreservedMap unreserved = new MerchantUnreservedMap();
        for (Tlv tlv : tlvSet) {
            int tag = tlv.getTag();
            if (tag >= 2 && tag <= 25) {
                accounts.add(tag, new MerchantAccountInformation().setGlobalUniqueIdentifier(tlv.getValue()));
            } else if (tag >= 26 && tag <= 51) {
                MerchantAccountInformation account = new MerchantAccountInformation();
                for (Tlv child : tlv.getChildNodes())
                    if (child.getTag() == 0)
                        account.setGlobalUniqueIdentifier(child.getValue());
                    else
                        account.addPaymentNetworkSpecifics(child.getTag(), child.getValue());
                accounts.add(tag, account);
            } else if (tag >= 80) {
                MerchantUnreservedTemplate template = new MerchantUnreservedTemplate();
                for (Tlv child : tlv.getChildNodes())
                    if (child.getTag() == 0)
                        template.setGlobalUniqueIdentifier(child.getValue());
                    else
                        template.setContextSpecificData(child.getTag(), child.getValue());
                unreserved.add(tag, template);
            } else {
                try {
                    set(payload, tlv);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (!accounts.isEmpty())
            payload.setMerchantAccountInformation(accounts);
        if (!unreserved.isEmpty())
            payload.setUnreservedTemplate(unreserved);
        return payload;
    }

    /**
     * Splits text into nodes of a 2-digit ID, a 2-digit length and the value.
     */
    private Set<Tlv> read(String text) {
        Set<Tlv> tlvSet = new LinkedHashSet<>();
        for (int i = 0; i + 4 <= text.length(); ) {
            int length = Integer.parseInt(text.substring(i + 2, i + 4));
            tlvSet.add(new Tlv(text.substring(i, i + 2), length, text.substring(i + 4, i + 4 + length)));
            i += 4 + length;
        }
        return tlvSet;
    }

    /**
     * Sets the field of object whose EmvSpecification Id is the node's tag, parsed to the field's
     * type; a template field gets a new object filled from the child nodes. Tags without a field
     * are skipped.
     */
    private void set(Object object, Tlv tlv) throws ReflectiveOperationException {
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields()) {
                EmvSpecification spec = field.getAnnotation(EmvSpecification.class);
                if (spec == null || spec.Id() != tlv.getTag())
                    continue;
                Class<?> fieldType = field.getType();
                Object value;
                if (fieldType == int.class)
                    value = Integer.parseInt(tlv.getValue());
                else if (fieldType == Double.class)
                    value = Double.valueOf(tlv.getValue());
                else if (fieldType == String.class)
                    value = tlv.getValue();
                else {
                    value = fieldType.getDeclaredConstructor().newInstance();
                    for (Tlv child : tlv.getChildNodes())
                        set(value, child);
                }
                field.set(object, value);
            }
    }
}

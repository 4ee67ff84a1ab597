package sr.ryap.library.emvqrcode.encoding;

import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import sr.ryap.library.emvqrcode.MerchantAccountInformation;
import sr.ryap.library.emvqrcode.MerchantPayload;
import sr.ryap.library.emvqrcode.validation.EmvSpecification;

/**
 * Writes a payload as EMV merchant-presented text: per data object a 2-digit ID, a 2-digit length
 * and the value, in ascending ID order, closed by tag 63 holding the CRC of everything before it.
 */
public class PayloadEncoding implements IPayloadEncoding<MerchantPayload> {

    /**
     * The parameter interpolator fills {max}-style message parameters without needing EL.
     */
    private static final Validator VALIDATOR = Validation.byDefaultProvider().configure()
            .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator();

    /**
     * Throws an Exception naming the field when a Bean Validation constraint fails or a value is
     * longer than its EmvSpecification MaxLength.
     */
    @Override
    public String GeneratePayload(MerchantPayload payload) throws Exception {
        for (ConstraintViolation<MerchantPayload> violation : VALIDATOR.validate(payload))
            throw new Exception(violation.getPropertyPath() + ": " + violation.getMessage());
        TreeMap<Integer, String> objects = encode(payload);
        // Without a tip or convenience indicator the fee values mean nothing.
        if (payload.tipOrConvenienceIndicator == 0)
            objects.subMap(55, 58).clear();
        String text = join(objects) + "6304";
        return text + crc16(text);
    }

    /**
     * CRC-16/CCITT-FALSE (polynomial 0x1021, initial 0xFFFF) of the UTF-8 bytes, as 4 uppercase
     * hex digits.
     */
    public static String crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++)
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    /**
     * Collects the data objects of one object by ID: its annotated fields, and the entries of its
     * maps under their keys.
     */
    private TreeMap<Integer, String> encode(Object object) throws Exception {
        TreeMap<Integer, String> objects = new TreeMap<>();
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields()) {
                EmvSpecification spec = field.getAnnotation(EmvSpecification.class);
                field.setAccessible(true);
                Object value = field.get(object);
                if (value instanceof Map)
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                        put(objects, (Integer) entry.getKey(), entry.getValue(),
                                field.getName() + " " + entry.getKey(), spec == null ? 99 : spec.MaxLength());
                else if (spec != null)
                    put(objects, spec.Id(), value, field.getName(), spec.MaxLength());
            }
        return objects;
    }

    /**
     * Adds one value as text: ints zero-padded to maxLength digits (0 is left out), amounts as
     * plain decimals, an account under IDs 02 to 25 as its identifier alone, and any other object
     * as a template of its own data objects. Null and empty text is left out.
     */
    private void put(TreeMap<Integer, String> objects, int id, Object value, String name, int maxLength)
            throws Exception {
        String text;
        if (value instanceof Integer)
            text = (Integer) value == 0 ? null : String.format("%0" + maxLength + "d", value);
        else if (value instanceof Double)
            text = BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
        else if (value == null || value instanceof String)
            text = (String) value;
        else if (value instanceof MerchantAccountInformation && id < 26)
            text = encode(value).get(0);
        else
            text = join(encode(value));
        if (text == null || text.isEmpty())
            return;
        if (text.length() > Math.min(maxLength, 99))
            throw new Exception(name + " is longer than " + maxLength + " characters");
        objects.put(id, text);
    }

    private static String join(TreeMap<Integer, String> objects) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, String> entry : objects.entrySet())
            builder.append(String.format("%02d%02d", entry.getKey(), entry.getValue().length()))
                    .append(entry.getValue());
        return builder.toString();
    }
}

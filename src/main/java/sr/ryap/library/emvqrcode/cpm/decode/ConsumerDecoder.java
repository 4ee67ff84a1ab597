/*
 * Decodes a Base64 consumer QR payload into a ConsumerQRCode by turning it into an upper-level hex
 * string and walking BER-TLV entries over it. The String constructor does the Base64-to-hex step
 * and must run before DecodeQr, which parses the top level, then the values of the 61 and 62
 * templates, then any 63 or 64 templates nested one level inside those. DecodeQr also fills this
 * object's card fields (PAN, track 2, cardholder name and others) through checkTag, so their
 * getters hold decoded values only after it has run. Every value stays in hex form; the static
 * helpers convert between decimal, characters and hex.
 */
package sr.ryap.library.emvqrcode.cpm.decode;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import sr.ryap.library.emvqrcode.cpm.ApplicationSpecificTransparentTemplates;
import sr.ryap.library.emvqrcode.cpm.ApplicationTemplate;
import sr.ryap.library.emvqrcode.cpm.BERTLV;
import sr.ryap.library.emvqrcode.cpm.CommonDataTemplate;
import sr.ryap.library.emvqrcode.cpm.CommonDataTransparentTemplates;
import sr.ryap.library.emvqrcode.cpm.ConsumerQRCode;
import sr.ryap.library.emvqrcode.decoding.Tlv;
import sr.ryap.library.encryption.Base64Coder;
import sr.ryap.library.util.Const;

public class ConsumerDecoder {
    /**
     * Top-level template tags whose values DecodeQr parses again as TLV: 61 becomes an
     * ApplicationTemplate, 62 a CommonDataTemplate.
     */
    List<String> _parentTagsIdentifier = Arrays.asList("61", "62");
    /**
     * Template tags found inside a 61 or 62 value that get a second level of TLV parsing.
     */
    List<String> _childParentTagsIdentifier = Arrays.asList("63", "64");
    /**
     * Tags checkTag copies into this object's fields when they sit directly inside a 61 or 62
     * template.
     */
    List<String> _serachTagsIdentifier = Arrays.asList("57", "5A", "5F20", "5F2D", "5F50", "9F19", "9F24", "9F25");
    /**
     * Holds the same tag codes that commonValueUpdate has cases for.
     */
    List<String> _childTagsIdentifier = Arrays.asList("4F","50", "57", "5A", "5F20", "5F2D", "5F50", "9F08", "9F10", "9F19", "9F24", "9F25", "9F26", "9F36", "9F37");

    /**
     * Set by checkTag when a matching tag is seen and never reset, so they stay true across
     * repeated DecodeQr calls.
     */
    private	boolean isTAG5APresent = false;
    private	boolean isTAG57Present = false;
    private String base64String;
    /**
     * Hex text of the decoded payload, two characters per byte; left empty by the no-argument
     * constructor, in which case DecodeQr finds no entries and returns a ConsumerQRCode with empty
     * template lists.
     */
    private String binaryData = "";

    /**
     * Reads the input as a decimal int and returns it in upper-case hex without padding, e.g.
     * "255" gives "FF" and "10" gives "A"; non-decimal input throws NumberFormatException.
     */
    public static String toHexString(String number) {
        int num = Integer.parseInt(number);
        return Integer.toHexString(num).toUpperCase();
    }

    /**
     * Appends each character's code as upper-case hex, e.g. "A1" gives "4131"; codes below 0x10
     * give a single digit, so the output is not fixed-width and cannot always be split back into
     * pairs.
     */
    public static String StringToHexadecimal(String strNumber) {
        StringBuffer sb = new StringBuffer();
        char[] strArray = strNumber.toCharArray();
        for (int i = 0; i < strArray.length; ++i) {
            sb.append(Integer.toHexString(strArray[i]).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Turns each pair of hex digits into one char, e.g. "4142" gives "AB"; an odd-length input
     * throws StringIndexOutOfBoundsException on the last pair.
     */
    public static String fromHexString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char)decimal);
        }

        return sb.toString();
    }

    public ConsumerDecoder() {
    }

    /**
     * Decodes at construction time, so invalid Base64 fails here rather than in DecodeQr.
     */
    public ConsumerDecoder(String rawString) {
        this.base64String = rawString;
        this.binaryData = parseConsumerData(rawString);
    }

    /**
     * From API 26 on, java.util.Base64's basic decoder is used, which throws
     * IllegalArgumentException on characters outside the standard alphabet; older releases fall
     * back to Base64Coder. Both paths hex-encode with Base64Coder.toHex, and the result is written
     * to the field as well as returned.
     */
    private String parseConsumerData(String rawString){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] decodeBytes = decoder.decode(rawString);
            binaryData = Base64Coder.toHex(decodeBytes);
        }else {
            byte[] decodeBytes = Base64Coder.decode(rawString);
            binaryData = Base64Coder.toHex(decodeBytes);
        }
        Log.e("Test", "BinaryData length==" + binaryData.length());
        return binaryData;
    }

    /**
     * Step order matters: children must be parsed into the 61 and 62 entries before their 63 and
     * 64 children can be found, and both levels must exist before checkTag and the template
     * builders read them. Because all entries are kept in HashSets, the order of the template
     * lists and which of several equal tags is applied last are not tied to their order in the
     * payload.
     */
    public ConsumerQRCode DecodeQr() {
        Set<Tlv> tags = ParseTLVs(binaryData, new HashSet<>());
        Set<Tlv> parentTemplates =  tags.stream().filter(tag -> _parentTagsIdentifier.contains(tag.getMtag())).collect(Collectors.toSet());
        Log.e("Test","Parse Child Nodes");

        // ParseTLVs adds the children to the set returned by getChildNodes, and the loops below
        // read them back through the same Tlv objects.
        subNodeParsing(parentTemplates);
        for (Tlv tlv: parentTemplates) {
            Set<Tlv> childNodes = tlv.getChildNodes().stream().filter(tag -> _childParentTagsIdentifier.contains(tag.getMtag())).collect(Collectors.toSet());
            Log.e("Test","Parse Sub Child Nodes");
            subNodeParsing(childNodes);
        }
        checkTag(parentTemplates);
        ConsumerQRCode consumerQrCode = new ConsumerQRCode();
        List<ApplicationTemplate> applicationTemplateList = new ArrayList<>();
        List<CommonDataTemplate> commonDataTemplateList = new ArrayList<>();
        // Tag 85 is stored as its raw hex value; top-level tags other than 61, 62 and 85 are
        // skipped.
        for (Tlv tlv: tags) {
            switch (tlv.getMtag()){
                case "62":
                    commonDataTemplateList.add(updateCommonDataTemplate(tlv.getChildNodes()));
                    break;
                case "61":
                    applicationTemplateList.add(updateApplicationTemplate(tlv.getChildNodes()));
                    break;
                case "85":
                    consumerQrCode.setDataPayloadFormatIndicator(tlv.getValue());
                    break;
            }
        }
        consumerQrCode.setApplicationTemplate(applicationTemplateList);
        consumerQrCode.setCommonDataTemplate(commonDataTemplateList);
        return consumerQrCode;
    }

    /**
     * Both 63 and 64 children become ApplicationSpecificTransparentTemplates; every other child
     * goes into one shared BERTLV, so a repeated tag keeps whichever value the set yields last.
     */
    private ApplicationTemplate updateApplicationTemplate(Set<Tlv> applicationSet) {
        ApplicationTemplate template = new ApplicationTemplate();
        BERTLV bertlv = new BERTLV();
        List<ApplicationSpecificTransparentTemplates> templates = new ArrayList<>();
        for(Tlv tlv : applicationSet){
            switch (tlv.getMtag()){
                case "63": case "64":
                    templates.add(updateApplicationTemplateChild(tlv.getChildNodes()));
                    break;
                default:
                    commonValueUpdate(tlv, bertlv);
                    break;
            }
        }
        template.setBertlv(bertlv);
        template.setApplicationSpecificTransparentTemplatesList(templates);
        return template;
    }

    /**
     * Reads only the children DecodeQr already parsed, so a 63 or 64 template nested deeper than
     * one level contributes nothing.
     */
    private ApplicationSpecificTransparentTemplates updateApplicationTemplateChild(Set<Tlv> applicationSet) {
        ApplicationSpecificTransparentTemplates template = new ApplicationSpecificTransparentTemplates();
        BERTLV bertlv = new BERTLV();
        for(Tlv tlv : applicationSet){
            commonValueUpdate(tlv, bertlv);
        }
        template.setBertlv(bertlv);
        return template;
    }

    /**
     * The decoded text is only used to log its length; each setter receives the tag's raw hex
     * value. Tags without a case are ignored. Values always have even length here because
     * ParseTLVs cuts them at twice the byte count, which keeps fromHexString from running past the
     * end.
     */
    private void commonValueUpdate(Tlv tlv, BERTLV bertlv) {
        String value = fromHexString(tlv.getValue());
        Log.e("Test", "Hex to String: " + value.length() + " characters");
        switch (tlv.getMtag()){
            case "4F":
                bertlv.setDataApplicationDefinitionFileName(tlv.getValue());
                break;
            case "50":
                bertlv.setDataApplicationLabel(tlv.getValue());
                break;
            case "57":
                bertlv.setDataTrack2EquivalentData(tlv.getValue());
                break;
            case "5A":
                bertlv.setDataApplicationPAN(tlv.getValue());
                break;
            case "5F20":
                bertlv.setDataCardholderName(tlv.getValue());
                break;
            case "5F2D":
                bertlv.setDataLanguagePreference(tlv.getValue());
                break;
            case "5F50":
                bertlv.setDataIssuerURL(tlv.getValue());
                break;
            case "9F08":
                bertlv.setDataApplicationVersionNumber(tlv.getValue());
                break;
            case "9F10":
                bertlv.setDataIssuerApplicationData(tlv.getValue());
                break;
            case "9F19":
                bertlv.setDataTokenRequestorID(tlv.getValue());
                break;
            case "9F24":
                bertlv.setDataPaymentAccountReference(tlv.getValue());
                break;
            case "9F25":
                bertlv.setDataLast4DigitsOfPAN(tlv.getValue());
                break;
            case "9F26":
                bertlv.setDataApplicationCryptogram(tlv.getValue());
                break;
            case "9F36":
                bertlv.setDataApplicationTransactionCounter(tlv.getValue());
                break;
            case "9F37":
                bertlv.setDataUnpredictableNumber(tlv.getValue());
                break;
        }
    }

    /**
     * Same split as the application template: 63 and 64 children become
     * CommonDataTransparentTemplates and the rest fill one BERTLV.
     */
    private CommonDataTemplate updateCommonDataTemplate(Set<Tlv> chilNodes) {
        CommonDataTemplate template = new CommonDataTemplate();
        List<CommonDataTransparentTemplates> transparentTemplates = new ArrayList<>();
        BERTLV bertlv = new BERTLV();
        for(Tlv tlv : chilNodes){
            switch (tlv.getMtag()){
                case "63":
                    transparentTemplates.add(updateCommonDataTemplateChild(tlv.getChildNodes()));
                    break;
                case "64":
                    transparentTemplates.add(updateCommonDataTemplateChild(tlv.getChildNodes()));
                    break;
                default:
                    commonValueUpdate(tlv, bertlv);
                    break;
            }
        }
        template.setBertlv(bertlv);
        template.setCommonDataTransparentTemplates(transparentTemplates);
        return template;
    }

    private CommonDataTransparentTemplates updateCommonDataTemplateChild(Set<Tlv> chilNodes) {
        CommonDataTransparentTemplates transparentTemplates = new CommonDataTransparentTemplates();
        BERTLV bertlv = new BERTLV();
        for(Tlv tlv : chilNodes){
            commonValueUpdate(tlv, bertlv);
        }
        transparentTemplates.setBertlv(bertlv);
        return transparentTemplates;
    }

    /**
     * Parses each template's value as a TLV sequence and collects the entries into that template's
     * child set.
     */
    private void subNodeParsing(Set<Tlv> tags){
        for(Tlv tlv: tags){
            String data = tlv.getValue();
            Log.e("tlv"+tlv.getMtag(), data.length() / 2 + " bytes");
            ParseTLVs(data, tlv.getChildNodes());
        }
    }

    //region - Private functions
    private Set<Tlv> ParseTLVs(String data, Set<Tlv> dataObjectList) {
        // index counts hex characters, so one byte moves it by 2. On any truncation the loop stops
        // and returns the entries read so far without signalling an error.
        for (int index = 0; index < data.length();) {
            if (index + 2 > data.length()) {
                break;
            }
            String _tag =  data.substring(index, index + 2);
            // A two-byte tag such as 5F20 takes 4 characters, a one-byte tag such as 5A takes 2.
            if (isFourDigitTag(_tag)) {
                if (index + 4 > data.length()) {
                    break;
                }
                _tag = data.substring(index, index + 4);
                index += 4;
            } else {
                index += 2;
            }
            if (index + 2 > data.length()) {
                break;
            }
            String _length = data.substring(index, index + 2);
            int tagLength = 0;
            try {
                // A length byte that is not valid hex stays 0, giving an empty value and moving on
                // to the next byte.
                tagLength = Integer.parseInt(_length, 16);
            } catch (NumberFormatException e) {
            }
            index += (2);
            // 0x81 or 0x82 is a long-form length: the number of length bytes that follow
            if (tagLength > 0x80) {
                // Example: a length byte of 82 followed by 012C gives lengthChars 4 and a length
                // of 0x012C, i.e. 300 bytes, so 600 hex characters of value. A byte of exactly 80
                // is not treated as long form and means 128 bytes.
                int lengthChars = (tagLength - 0x80) * 2;
                if (index + lengthChars > data.length()) {
                    break;
                }
                tagLength = Integer.parseInt(data.substring(index, index + lengthChars), 16);
                index += lengthChars;
            }

            int valLen = (tagLength) * 2;
            if (index + valLen > data.length()) {
                break;
            }
            String _value = data.substring(index, index + valLen);
            Log.e("Payload Decoder","Tag " + _tag + " :: Length " + tagLength);
            dataObjectList.add(new Tlv(_tag, tagLength, _value, Const.TLV_INTENT.CONSUMER_QR));
            // Moves past the value to the next tag; when the value reaches the end of the data
            // exactly, the loop ends normally.
            index += (tagLength * 2);
        }
        return dataObjectList;
    }

    /**
     * Only the first tag byte is examined, and the listed one-byte tags return false without the
     * bit test.
     */
    private boolean isFourDigitTag(String _tag) {
        if (_tag.equals("4F")) {
            return false;
        } else if (_tag.equals("50")) {
            return false;
        } else if (_tag.equals("57")) {
            return false;
        } else if (_tag.equals("5A")) {
            return false;
        } else if (_tag.equals("85")) {
            return false;
        } else if (_tag.equals("61")) {
            return false;
        } else if (_tag.equals("62")) {
            return false;
        } else if (_tag.equals("63")) {
            return false;
        } else if (_tag.equals("64")) {
            return false;
        }
        // Any other tag takes a second byte only when the low five bits of its first are all set
        return (Integer.parseInt(_tag, 16) & 0x1F) == 0x1F;
    }

    /**
     * Looks only at the direct children of each 61 or 62 template, and a later template overwrites
     * fields set by an earlier one. If both 5A and 57 are present, set iteration order decides
     * which one sets applicationPAN last.
     */
    private void checkTag(Set<Tlv> tlvs) {
        for (Tlv objTLV : tlvs) {
            Set<Tlv> tags = checkTagAvailable(objTLV.getChildNodes());
            for (Tlv subtlv : tags) {
                switch (subtlv.getMtag()) {
                    case "5A":
                        isTAG5APresent = true;
                        applicationPAN = subtlv.getValue();
                        break;

                    case "57":
                        isTAG57Present = true;
                        track2Equivalent = subtlv.getValue();
                        // Takes the hex text before the first D as the PAN, e.g.
                        // "1234567890123456D2512" gives "1234567890123456"; with no D the whole
                        // value is used. The array is empty only when the value is made up of D
                        // characters alone.
                        String[] tagsvalue = track2Equivalent.split("D");
                        if (tagsvalue.length > 0) {
                            applicationPAN = tagsvalue[0];
                        }
                        break;
                    case "9F24":
                        paymentAccountReference = subtlv.getValue();
                        break;
                    case "5F50":
                        issuerURL = subtlv.getValue();
                        break;
                    case "5F20":
                        // Trimming removes whitespace only; the name stays in hex form like the
                        // other fields.
                        cardHolderName = subtlv.getValue().trim();
                        break;
                    case "9F19":
                        tokenRequesterID = subtlv.getValue();
                        break;
                    case "9F25":
                        lastFourPan = subtlv.getValue();
                        break;
                }
            }
        }
    }

    private Set<Tlv> checkTagAvailable(Set<Tlv> tlvs) {
        return tlvs.stream().filter(tag -> _serachTagsIdentifier.contains(tag.getMtag())).collect(Collectors.toSet());
    }

    /**
     * Returns "" rather than null when no PAN was decoded, and stores that "" in the field.
     */
    public String getApplicationPAN() {
        if(applicationPAN == null) {
            applicationPAN = "";
        }
        return applicationPAN;
    }

    public void setApplicationPAN(String applicationPAN) {
        this.applicationPAN = applicationPAN;
    }

    /**
     * Unlike the PAN getter, this returns null when tag 57 was not found.
     */
    public String getTrack2Equivalent() {
        return track2Equivalent;
    }

    public void setTrack2Equivalent(String track2Equivalent) {
        this.track2Equivalent = track2Equivalent;
    }

    public String getIssuerURL() {
        if(issuerURL == null) {
            issuerURL = "";
        }
        return issuerURL;
    }

    public void setIssuerURL(String issuerURL) {
        this.issuerURL = issuerURL;
    }

    public String getPaymentAccountReference() {
        if(paymentAccountReference == null) {
            paymentAccountReference = "";
        }
        return paymentAccountReference;
    }

    public void setPaymentAccountReference(String paymentAccountReference) {
        this.paymentAccountReference = paymentAccountReference;
    }

    public String getTokenRequesterID() {
        if(tokenRequesterID == null) {
            tokenRequesterID = "";
        }
        return tokenRequesterID;
    }

    public void setTokenRequesterID(String tokenRequesterID) {
        this.tokenRequesterID = tokenRequesterID;
    }

    public String getCardHolderName() {
        if(cardHolderName == null) {
            cardHolderName = "";
        }
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /**
     * No decoding step writes cardPAN; it holds only what setCardPAN supplies, so it is null
     * otherwise.
     */
    public String getCardPAN() {
        return cardPAN;
    }

    public void setCardPAN(String cardPAN) {
        this.cardPAN = cardPAN;
    }

    /**
     * Tests the still-encoded string against a fixed Base64 prefix without decoding it; a null
     * argument throws NullPointerException.
     */
    public static boolean isConsumerQRCOde(String data){
        return data.startsWith("hQVDUFY");
    }

    /**
     * Returns null when tag 9F25 was not found.
     */
    public String getLastFourPan() {
        return lastFourPan;
    }

    public void setLastFourPan(String lastFourPan) {
        this.lastFourPan = lastFourPan;
    }

    /**
     * These fields are filled by checkTag during DecodeQr and read through the getters above; all
     * of them hold hex text.
     */
    private String applicationPAN;					//ApplicationPAN
    private String track2Equivalent;				//Track 2 Equivalent data to PAN
    private String paymentAccountReference;			//Payment Account Reference
    private String tokenRequesterID;				//Token requester ID
    private String issuerURL;						//Issuer Account information URL
    private String lastFourPan;						//Last 4 Pan
    private String cardHolderName;					//Card Holder name
    private String cardPAN;
}

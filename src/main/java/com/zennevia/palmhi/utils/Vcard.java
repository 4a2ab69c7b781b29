/*
 * Classifies one scanned or pasted text string as a phone number, SMS, mail, Wi-Fi setup, contact
 * card or plain text, then starts the matching Android action. readStr splits the text into
 * trimmed tokens at ':', ';' and newlines. checkTextType turns those tokens into a code from 0 to
 * 5, taken from the first token's keyword or from number and address patterns found in any token.
 * The matching combine method turns the tokens into a key/value map, and handleText uses that map
 * to dial, compose an SMS or mail, add a Wi-Fi network or open the new-contact screen; with code 0
 * it copies the text. Every public entry point parses the constructor's string again, and
 * mWifiManager is only set inside createWifiInfo.
 */
package com.zennevia.palmhi.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.zennevia.palmhi.utils.encoding.ParseEncoding;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Vcard {

    private Context context;
    /**
     * Raw input text. textType, getList and handleText each tokenize it again, and isCardType also
     * checks whether it begins with "BEGIN:VCARD".
     */
    private String str;
    /**
     * Null until createWifiInfo assigns it, so IsExsits works only when called after that
     * assignment.
     */
    private WifiManager mWifiManager;
    /**
     * Whole-token match of 11 characters: "13" plus any digit, "15" plus a character from its
     * class (which excludes 4), or "18" plus one from [0,5-9], then eight digits. For example
     * "13800001111" matches, "15400001111" does not, and "010-12345678" does not.
     */
    private Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
    // 验证邮箱
    private Pattern patternMail = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    /**
     * With matches() the whole token must be six digits that start with 1 to 9, so "100080"
     * matches and "012345" does not. isNextNode also treats such a token as the start of a new
     * node.
     */
    private Pattern patternPCode = Pattern.compile("[1-9]\\d{5}(?!\\d)");
    /**
     * Keys of the Wi-Fi map, which combineWifiInfo fills and createWifiInfo reads.
     */
    private static final String MAP_PROTOCOL = "protocol";
    private static final String MAP_SSID = "ssid";
    private static final String MAP_PWD = "pwd";

    private static final String MAP_TO = "to";
    private static final String MAP_SUB = "sub";
    private static final String MAP_BODY = "body";

    private static final String MAP_TEL = "tel";

    private static final String MAP_MESSAGE = "message";

    /**
     * combineCardInfo writes the same literal strings instead of these constants, so values such
     * as "moblie" and "tite" must stay identical for addContacts to find the entries.
     */
    public static final String MAP_VCARD_NAME = "name";
    public static final String MAP_VCARD_MOB = "moblie";
    public static final String MAP_VCARD_EMAIL = "email";
    public static final String MAP_VCARD_ADR = "adr";
    public static final String MAP_VCARD_ORG = "org";
    public static final String MAP_VCARD_URL = "url";
    /**
     * Same value as MAP_TEL, so card maps and phone maps share the "tel" key.
     */
    public static final String MAP_VCARD_TEL = "tel";
    public static final String MAP_VCARD_FAX = "FAX";
    public static final String MAP_VCARD_TITLE = "tite";
    public static final String MAP_VCARD_NOTE = "note";
    public static final String MAP_VCARD_BDAY = "BDAY";
    public static final String MAP_VCARD_DIV = "div";
    public static final String MAP_VCARD_PCODE = "pcode";

    /**
     * combineMailInfo and combineCardInfo compare tokens with these same Chinese labels written
     * out as literals, not with the constants.
     */
    private static final String MAP_BODY_CN = "内容";
    private static final String MAP_SUB_CN = "标题";
    private static final String MAP_TO_CN = "发送";
    private static final String MAP_EMAIL_CN = "电子邮件";

    public static final String MAP_VCARD_NAME_CN = "姓名";
    public static final String MAP_VCARD_MOB_CN = "手机";
    public static final String MAP_VCARD_EMAIL_CN = "email";
    public static final String MAP_VCARD_ADR_CN = "地址";
    public static final String MAP_VCARD_ORG_CN = "公司";
    public static final String MAP_VCARD_URL_CN = "网址";
    public static final String MAP_VCARD_TEL_CN = "电话";
    public static final String MAP_VCARD_FAX_CN = "传真";
    public static final String MAP_VCARD_TITLE_CN = "职位";
    public static final String MAP_VCARD_NOTE_CN = "备注";
    public static final String MAP_VCARD_PCODE_CN = "邮编";
    public static final String MAP_VCARD_DIV_CN = "部门";

    // 这个节点,当读名片的时候,可以中断区块录入,认为是另一个区块
    private static final String[] VCARD_NODE_TITLE = new String[]{"BODY", "SUB", "N", "EM", "M","DIV", "COR", "TEL", "EMAIL", "ROLE", "ADR", "ORG", "URL", "NOTE", "END", "BDAY", "TITLE", "TIL", "ZIP", "姓名", "电话", "手机", "email", "地址", "公司", "职位", "网址", "备注", "传真", "FAX", "pcode", "邮编", "标题", "内容", "部门"};

    public Vcard(Context context, String str) {
        this.context = context;
        this.str = str;
    }

    /**
     * Walks the text one character at a time. At each separator it emits the text since strpoint,
     * but only when that span is non-empty. When two separators are adjacent, strpoint is not
     * moved, so the second separator stays at the front of the next token: "SMSTO::hi" gives
     * ["SMSTO", ":hi"]. An empty string gives an empty list.
     */
    private List<String> readStr(String str) {
        List<String> list = new ArrayList<String>();
        int strpoint = 0;
        int datapoint = 0;
        for (int i = 0; i < str.length(); i++) {
            String substr = str.substring(i, i + 1);
            if (":".equals(substr) || ";".equals(substr) || "\n".equals(substr)) {
                //也有可能有些数据是\r\n
                if (strpoint != i) {
                    String str0 = str.substring(strpoint, i).trim();
                    while (str0.startsWith(" ")) { // 前导空格都干掉
                        str0 = str0.substring(1);
                    }
                    list.add(str0);
                    datapoint++;
                    strpoint = i + 1;
                }
            }
            // The last character always adds one final token, which is empty when the text ends in
            // a separator. For "TEL:123;", i=3 adds "TEL", i=7 adds "123", and the end check adds
            // "", giving ["TEL", "123", ""].
            if (i == str.length() - 1) {
                String str0 = (":".equals(substr) || ";".equals(substr) || "\n".equals(substr)) ? "" : str.substring(strpoint, i + 1).trim();
                while (str0.startsWith(" ")) { // 前导空格都干掉
                    str0 = str0.substring(1);
                }
                list.add(str0);
            }
        }
        return list;
    }

    /**
     * Returns 1 for phone, 2 for SMS, 3 for mail, 4 for Wi-Fi, 5 for a card and 0 for plain text.
     * It needs at least one token, because list.get(0) is read first.
     */
    private int checkTextType(final List<String> list) {
        String textType = list.get(0).toUpperCase().toString();

        // A keyword decides only when a value token follows it. The keyword check is
        // case-insensitive because the first token is uppercased, but the Chinese mail label is
        // compared against the second token.
        if (list.size() > 1) {
            if ("TEL".equals(textType) || "PHONE".equals(textType)) { // 是电话
                return 1;
            } else if ("SMSTO".equals(textType)) { // 是短信
                return 2;
            } else if ("MATMSG".equals(textType)) { // 是邮件
                return 3;
            } else if ("MAIL".equals(textType)) { // 是邮件
                return 3;
            } else if ("SMTP".equals(textType) || "电子邮件".equals(list.get(1))) { // 是编辑邮件
                return 3;
            } else if ("WIFI".equals(textType)) { // 是wifi
                return 4;
            } else if (isCardType(textType)) { // 是名片
                return 5;
            }
        }

        // Fallback path: scan every token for a mobile number, a mail address or the lowercase
        // word "smsto" or "sms".
        boolean isPhone = false;
        boolean isSms = false;
        boolean isMail = false;

        for (int i = 0; i < list.size(); i++) {
            Matcher m = pattern.matcher(list.get(i));
            Matcher mMail = patternMail.matcher(list.get(i));
            if (m.matches()) {
                isPhone = true;
            }
            if (mMail.matches()) {
                isMail = true;
            }
            if ("smsto".equals(list.get(i)) || "sms".equals(list.get(i))) {
                isSms = true;
            }
        }

        if (isPhone || isSms) {
            if (isMail) {
                return 5;// 名片
            }
            if (isSms) {
                return 2;// 短信
            }
            return 1;// 电话
        } else {
            if (isMail) {
                return 3;// 邮件
            }
        }
        return 0; // 可以让外围复制
    }

    /**
     * Checks the raw text rather than the token, because "BEGIN:VCARD" is split into "BEGIN" and
     * "VCARD" by readStr.
     */
    private boolean isCardType(String textType) {
        return "MECARD".equals(textType) || str.startsWith("BEGIN:VCARD") || "姓名".equals(textType) || "CARD".equals(textType);
    }

    public int textType() {
        List<String> list = readStr(str);
        return checkTextType(list);
    }

    /**
     * Parses the text again for each textType call and for the chosen combine method. Returns null
     * for plain text, code 0.
     */
    public Map<String, String> getList() {
        return (textType() == 1) ? combineTelInfo(readStr(str)) : (textType() == 2) ? combineSMSInfo(readStr(str)) : (textType() == 3) ? combineMailInfo(readStr(str)) : (textType() == 4) ? combineWifiInfo(readStr(str)) : (textType() == 5) ? combineCardInfo(readStr(str)) : null;
    }

    /**
     * Prints the token list to standard output, then runs the action for the detected type. Only
     * the card branch catches exceptions.
     */
    public void handleText() {
        List<String> list = readStr(str); // 这里会解析好
        System.out.println(list.toString());
        // 以上为取值
        int checkCode = checkTextType(list);

        if (1 == checkCode) {
            Map<String, String> mapTel = combineTelInfo(list);

            createTelCall(mapTel);
        } else if (2 == checkCode) {
            Map<String, String> mapSMS = combineSMSInfo(list);

            createSMS(mapSMS);
        } else if (3 == checkCode) {
            Map<String, String> mapMail = combineMailInfo(list);
            createMail(mapMail);
        } else if (4 == checkCode) {
            Map<String, String> mapWifi = combineWifiInfo(list);
            // The network is added only when Methods.netWorkType equals 1; any other value shows
            // the prompt to turn on Wi-Fi.
            if (Methods.netWorkType != 1) {
                Validate.Toast(context, "请先打开wifi");
            } else if (createWifiInfo(mapWifi) != null) {
                Validate.Toast(context, "添加wifi成功");
            } else {
                Validate.Toast(context, "添加wifi失败");
            }
        } else if (5 == checkCode) {
            // A failure here (for example no app to add the contact) becomes a printed stack
            // trace, and no contact screen opens.
            try {
                Map<String, String> mapVcard = combineCardInfo(list);
                addContacts(context, mapVcard);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Plain text is copied unchanged as the raw string, not the tokens, and a success
            // toast is shown.
            Methods.copy(str, context);
            Validate.Toast(context, "复制成功");
        }
    }

    /**
     * Scans every token. Pattern matches come first and labelled nodes after them, and because
     * map.put replaces, a later token overwrites an earlier value for the same key. A mobile
     * number seen before any name also guesses neighbours: for ["Li", "13800001111", "x", "Road
     * 1"], i=1 sets name "Li" and adr "Road 1".
     */
    private Map<String, String> combineCardInfo(List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            String nodeTitle = list.get(i);
            Matcher mTel = pattern.matcher(list.get(i));
            Matcher mMail = patternMail.matcher(list.get(i));
            Matcher mPcode = patternPCode.matcher(list.get(i));
            if (mTel.matches()) {
                if (list.get(i) != map.get("tel")) {
                    map.put("moblie", list.get(i));
                }
                if (map.get("name") == null) {
                    if (i > 0 && list.get(i - 1) != null) {
                        map.put("name", list.get(i - 1));
                    }
                    if (i + 2 < list.size() && list.get(i + 2) != null) {
                        map.put("adr", list.get(i + 2));
                    }

                }
            }
            if (mMail.matches()) {
                map.put("email", list.get(i));
            }

            if (mPcode.matches()) {
                map.put("pcode", list.get(i));
            }

            // A labelled value replaces any guessed name, and once a name is set, numbers found
            // later no longer guess name or address.
            if ("N".equals(nodeTitle) || "姓名".equals(nodeTitle)) {
                map.put("name", getNodeValue(i, list));
            }
            // TEL, mobile and email take exactly the next token (TEL skips vCard parameters such
            // as TYPE=CELL before the number). The other titles join tokens through getNodeValue.
            if (("TEL".equals(nodeTitle) || "电话".equals(nodeTitle)) && i + 1 < list.size()) {
                map.remove("tel");
                int k = i + 1;
                // Skips tokens containing '=' but never moves past the last token, so a trailing
                // "TYPE=CELL" would itself become the value. ["TEL", "TYPE=CELL", "13800001111"]
                // gives k=2, the number.
                while (k + 1 < list.size() && list.get(k).contains("=")) {
                    k++;
                }
                map.put("tel", list.get(k));
            }
            if (("手机".equals(nodeTitle) || "M".equals(nodeTitle)) && i + 1 < list.size()) {
                map.put("moblie", list.get(i + 1));
            }
            if (("EMAIL".equals(nodeTitle) || "email".equals(nodeTitle) || "EM".equals(nodeTitle)) && i + 1 < list.size()) {
                map.put("email", list.get(i + 1));
            }
            if ("ADR".equals(nodeTitle) || "地址".equals(nodeTitle)) {
                map.put("adr", getNodeValue(i, list));
            }
            if ("TITLE".equals(nodeTitle) || "TIL".equals(nodeTitle) || "职位".equals(nodeTitle) || "ROLE".equals(nodeTitle)) {
                map.put("tite", getNodeValue(i, list));
            }
            if ("ORG".equals(nodeTitle) || "公司".equals(nodeTitle) || "COR".equals(nodeTitle)) {
                map.put("org", getNodeValue(i, list));
            }

            if ("URL".equals(nodeTitle) || "网址".equals(nodeTitle)) {
                map.put("url", getNodeValue(i, list));
            }
            if ("BDAY".equals(nodeTitle)) {
                map.put("BDAY", getNodeValue(i, list));
            }
            if ("FAX".equals(nodeTitle) || "传真".equals(nodeTitle)) {
                map.put("FAX", getNodeValue(i, list));
            }
            if ("NOTE".equals(nodeTitle)) {
                map.put("note", getNodeValue(i, list));
            }
            if ("DIV".equals(nodeTitle) || "部门".equals(nodeTitle)) {
                map.put("div", getNodeValue(i, list));
            }
        }

        return map;
    }

    /**
     * 获得一个vcard节点值，如果节点多空格后跟节点值会自动处理掉
     *
     * @param i
     * @param list
     * @return java.lang.String
     */
    private String getNodeValue(int i, List<String> list) {

        String value = "";

        // A title at the last index has no following token, so both this branch and the empty loop
        // below return an empty string.
        if (i + 1 == list.size()) {// 最后一个不需要考虑
            if (isNextNode(list.get(i))) {
                byte[] asciiByte=value.getBytes();
               	 if(asciiByte.length==0){
               		value = "";
               	}else{
               		value =convertStringEnCoding(value);
               	}
                return value;
            }
        }

        for (int j = i + 1; j < list.size(); j++, i++) {
            value = value + list.get(j);
            if (j + 1 >= list.size()) { // 读到末尾时直接返回,不做编码转换
                return value;
            }
            if (isNextNode(list.get(j + 1))) {// 如果下一个是一个节点
                break;
            }
        }

        // Empty values skip the conversion; any other value is re-decoded by
        // convertStringEnCoding.
        byte[] asciiByte=value.getBytes();
       	 if(asciiByte.length==0){
       		value = "";
       	}else{
       		value =convertStringEnCoding(value);
       	}

        return value;
    }

    /**
     * Takes the string's bytes in the platform default charset, asks ParseEncoding for a charset
     * name and decodes the same bytes with it. If that name is not supported, the exception is
     * dropped and the input string is returned as it was.
     */
    public static String convertStringEnCoding(String strSource) {
		String strCoding="UTF-8";
		try {
			ParseEncoding parse=new ParseEncoding();
			byte[]bb=strSource.getBytes();
			strCoding=parse.getEncoding(bb);
		
		  strSource = new String(bb, strCoding);
		} catch (UnsupportedEncodingException e) {
		}
		return strSource;
		
	}
    
    /**
     * 判断是否为一个节点名(或邮编)
     */
    private boolean isNextNode(String str) {

        // A six-digit postcode counts as a node too, so a value stops before it. Otherwise a
        // suffix match against VCARD_NODE_TITLE decides; "EMAIL" ends in "EMAIL" and returns true.
        Matcher mPCode = patternPCode.matcher(str);
        if (!mPCode.matches()) {
            for (int j = 0; j < VCARD_NODE_TITLE.length; j++) {
                if (str.endsWith(VCARD_NODE_TITLE[j])) {
                    return true;
                }
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * For "WIFI:T:WPA;S:home;P:pw;;" the tokens are WIFI, T, WPA, S, home, P, pw and "", so each
     * single-letter label takes the next token. A label that is the last token makes list.get(i +
     * 1) throw, and a password containing ':' or ';' keeps only its first piece.
     */
    private Map<String, String> combineWifiInfo(final List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            if ("T".equals(list.get(i))) {
                map.put(MAP_PROTOCOL, list.get(i + 1));
            }
            if ("S".equals(list.get(i))) {
                map.put(MAP_SSID, list.get(i + 1));
            }
            if ("P".equals(list.get(i))) {
                map.put(MAP_PWD, list.get(i + 1));
            }
        }
        return map;
    }

    /**
     * The last token that matches the mobile pattern wins. The fallback reads index 1, which
     * exists because code 1 without a matching token comes only from a TEL or PHONE keyword, and
     * that keyword requires two or more tokens.
     */
    private Map<String, String> combineTelInfo(final List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            Matcher m = pattern.matcher(list.get(i));
            if (m.matches()) {
                map.put(MAP_TEL, list.get(i));
            }
        }
        // A landline or international number does not match the mobile pattern: it is the token
        // after the TEL or PHONE prefix.
        if (map.isEmpty()) {
            map.put(MAP_TEL, list.get(1));
        }
        return map;
    }

    /**
     * With several matching numbers, the last one and the token after it win.
     */
    private Map<String, String> combineSMSInfo(final List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        boolean isExistTel = false;
        for (int i = 0; i < list.size(); i++) {
            Matcher m = pattern.matcher(list.get(i));
            if (m.matches()) {
                isExistTel = true;
                // The message is the single token after the number, so text containing ':' or ';'
                // keeps only its first piece. A number with nothing after it gives an empty message.
                map.put(MAP_TO, list.get(i));
                map.put(MAP_MESSAGE, i + 1 < list.size() ? list.get(i + 1) : "");
            }
        }

        if (!isExistTel) {// 不存在电话号码,用户自行输入手机号码
            String smsContent = "";
            // Joins every token after the keyword with no separator and strips the ':' that
            // readStr leaves after adjacent separators. An empty recipient lets the user enter the
            // number in the SMS app.
            for (int i = 1; i < list.size(); i++) {
                smsContent = smsContent + list.get(i);
            }
            while (smsContent.startsWith(":")) { // 去掉前导冒号
                smsContent = smsContent.substring(1);
            }
            map.put(MAP_TO, "");
            map.put(MAP_MESSAGE, smsContent);
            return map;
        }

        return map;
    }

    /**
     * All three keys start as empty strings so createMail can call toString on each of them.
     */
    private Map<String, String> combineMailInfo(final List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(MAP_TO, "");
        map.put(MAP_SUB, "");
        map.put(MAP_BODY, "");
        for (int i = 0; i < list.size(); i++) {
            Matcher m = patternMail.matcher(list.get(i));
            if (m.matches()) {
                // 先插入,再判断节点是否完整
                map.put(MAP_TO, list.get(i));

                if (i + 1 < list.size()) {
                    map.put(MAP_SUB, list.get(i + 1));
                }

                if (i + 2 < list.size()) {
                    map.put(MAP_BODY, list.get(i + 2));
                } else {
                    if (i + 1 < list.size()) {
                        map.put(MAP_SUB, "");
                        map.put(MAP_BODY, list.get(i + 1));
                    }
                }
            }
            //判断结点
          //to
            if ("TO".equals(list.get(i)) || "发送".equals(list.get(i))) {
                map.remove(MAP_TO);
                map.put(MAP_TO, getNodeValue(i, list));
            }
          //sub
            if ("SUB".equals(list.get(i)) || "标题".equals(list.get(i))) {
                map.remove(MAP_SUB);
                map.put(MAP_SUB, getNodeValue(i, list));
            }
          //body
            if (list.get(i).endsWith("BODY") || "TXT".equals(list.get(i)) || "内容".equals(list.get(i))) {
                map.remove(MAP_BODY);
                map.put(MAP_BODY, getNodeValue(i, list));
            }
        }
        return map;
    }

    private Map<String, String> combineMECARD(final List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(MAP_VCARD_NAME, list.get(2));
        map.put(MAP_SUB, list.get(4));
        map.put(MAP_BODY, list.get(6));
        return map;
    }

    // 以下为每种想要响应的行为
    private void createTelCall(final Map<String, String> map) {
        Uri uri = Uri.parse("tel:" + map.get(MAP_TEL));
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(it);
    }

    private void createSMS(final Map<String, String> map) {
        // An empty recipient still produces a valid "smsto:" URI, and sms_body fills in the
        // message text.
        Uri uri = Uri.parse("smsto:" + map.get(MAP_TO));
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", map.get(MAP_MESSAGE).toString());
        context.startActivity(it);
    }

    private void createMail(final Map<String, String> map) {
        // The address is trimmed before it goes into the mailto URI. Subject and body go in as
        // extras, and the user picks the mail app from a chooser.
        Uri uri = Uri.parse("mailto:" + map.get(MAP_TO).toString()
                .trim());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, map.get(MAP_SUB).toString()); // 主题

        it.putExtra(Intent.EXTRA_TEXT, map.get(MAP_BODY).toString());
        context.startActivity(Intent.createChooser(it, "Choose Email Client"));

    }

    /**
     * Saved configurations store the SSID inside double quotes, so the plain name is quoted before
     * the comparison.
     */
    private WifiConfiguration IsExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * Returns null when no network was added: the code has no SSID, or addNetwork failed.
     */
    public WifiConfiguration createWifiInfo(final Map<String, String> map) {
        if (map.get(MAP_SSID) == null) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The SSID is wrapped in double quotes, the form WifiConfiguration uses for a plain-text
        // network name.
        config.SSID = "\"" + map.get(MAP_SSID) + "\"";

        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        // A saved network with the same SSID is removed first, so the new settings replace it
        // instead of adding a duplicate.
        WifiConfiguration tempConfig = IsExsits(map.get(MAP_SSID).toString());
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }
        // nopass; an open network may leave the type field out
        String pro = map.containsKey(MAP_PROTOCOL) ? map.get(MAP_PROTOCOL) : "nopass";
        if ("nopass".equals(pro)) {
            config.wepKeys[0] = "";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        // WEP
        else if ("WEP".equals(pro)) {
            config.hiddenSSID = true;
            // The WEP and WPA branches need a P entry, because the password is read and trimmed
            // without a null check.
            config.wepKeys[0] = "\"" + map.get(MAP_PWD).toString().trim()
                    + "\"";
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        // WPA
        else if ("WPA".equals(pro)) {
            config.preSharedKey = "\"" + map.get(MAP_PWD).toString().trim()
                    + "\"";
            config.hiddenSSID = false;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }

        // addNetwork returns -1 when the system refuses the configuration, and that case becomes a
        // null result.
        int wcgId = mWifiManager.addNetwork(config);
        if (wcgId == -1) {
            return null;
        }
        // Passing true asks the system to connect to this network in preference to the others.
        mWifiManager.enableNetwork(wcgId, true);
        return config;
    }

    /**
     * 直接写入联系人数据库,再打开编辑界面
     *
     * @param context
     * @param cardInfo 联系人信息
     */
    public void addContacts1(Context context, Map<String, String> cardInfo) {
        // Inserts an empty raw contact to get its id, then one data row for each key present, and
        // finally opens the contact for editing. Keys are the literal card-map names; "moblie",
        // FAX, BDAY, div and pcode are not written, and "tel" is stored as a mobile number.
        ContentValues values = new ContentValues();

        // 获取raw_contact_id
        Uri rawContactUri = context.getContentResolver().insert(
                ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);

        // 设置姓名
        if (cardInfo.get("name") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, cardInfo.get("name").toString());
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
        // 设置手机号码
        if (cardInfo.get("tel") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, cardInfo.get("tel").toString());
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
        // 设置邮箱
        if (cardInfo.get("email") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            values.put(Email.DATA, cardInfo.get("email").toString());
            values.put(Email.TYPE, Email.TYPE_HOME);
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }

        // 设置公司
        if (cardInfo.get("org") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            values.put(Organization.COMPANY, cardInfo.get("org").toString());
            values.put(Organization.TYPE, Organization.TYPE_WORK);
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }

        // 设置地址
        if (cardInfo.get("adr") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(StructuredPostal.FORMATTED_ADDRESS, cardInfo.get("adr").toString());
            values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM);
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }

        // 设置网址
        if (cardInfo.get("url") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            values.put(Website.URL, cardInfo.get("url").toString());
            values.put(Website.TYPE, Website.TYPE_CUSTOM);
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
        // 设置职位
        if (cardInfo.get("tite") != null) {
            // The job title goes in as a second Organization row, separate from the company row
            // above.
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE,Organization.CONTENT_ITEM_TYPE);
            values.put(Organization.TITLE,cardInfo.get("tite").toString());
            values.put(Organization.TYPE, Organization.TYPE_CUSTOM);
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
        // 设置备注
        if (cardInfo.get("note") != null) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            values.put(Note.NOTE, cardInfo.get("note").toString());
            context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
        // The lookup URI is built from the raw contact URI, so the editor opens the aggregated
        // contact that the inserted rows belong to.
        Intent intent = new Intent("android.intent.action.EDIT",
                ContactsContract.RawContacts.getContactLookupUri(
                        context.getContentResolver(), rawContactUri));
        context.startActivity(intent);

    }

    /**
     * 打开系统新建联系人界面添加联系人
     *
     * @param context
     * @param map     联系人信息
     */
    public void addContacts(Context context, Map<String, String> map) {

        // Writes nothing itself; it opens the system insert screen pre-filled from the map, adding
        // only the keys that are present. "moblie" fills the primary phone and "tel" the secondary
        // one. The url, FAX, BDAY, div and pcode entries are not passed on.
        Intent it = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
                Uri.parse("content://com.android.contacts"), "contacts"));
        it.setType("vnd.android.cursor.dir/person");
        if (map.get(MAP_VCARD_NAME) != null) {
            it.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
                    map.get(MAP_VCARD_NAME));
        }
        if (map.get(MAP_VCARD_ORG) != null) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.COMPANY,
                    map.get(MAP_VCARD_ORG));
        }
        if (map.get(MAP_VCARD_EMAIL) != null) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.EMAIL,
                    map.get(MAP_VCARD_EMAIL));
        }
        if (map.get(MAP_VCARD_MOB) != null) {
            it.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE,
                    map.get(MAP_VCARD_MOB));
        }
        if (map.get(MAP_VCARD_TEL) != null) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
                    map.get(MAP_VCARD_TEL));
        }
        if (map.get(MAP_VCARD_TITLE) != null) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.JOB_TITLE,
                    map.get(MAP_VCARD_TITLE));
        }
        if (map.get(MAP_VCARD_ADR) != null) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.POSTAL,
                    map.get(MAP_VCARD_ADR));
        }
        if (map.get(MAP_VCARD_NOTE) != null) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.NOTES,
                    map.get(MAP_VCARD_NOTE));
        }
        context.startActivity(it);
    }
}

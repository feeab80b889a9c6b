/*
 * Part of the stand-in server (StandInServer): opening an account at an exchange, on the data of
 * openaccount.json. Hainan (hn), NingBo (ningBo), Dalian (dl) and Qingdao (qd) forms: the SMS
 * codes it sent ("codes.<mobile>.code", checked or not), the check-code pictures it drew (the
 * digits are in "checkCodes.<mobile>"), the ID photos it received ("photos.<mobile>.<type>"),
 * banks, branches, provinces and cities, security questions. A form is checked against them and
 * the exchange's account ("accounts.<exchange>.<mobile>") is issued; NingBo answers 70017 for an
 * ID number that fails its check and 70018 for a phone that already has an account, and sends
 * the account's details by SMS ("sms.<mobile>") when asked. Also the Tianjin page's address.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

final class OpenAccountArea implements Area {
    private static final String AREA = "openaccount";
    private static final String PATH = "/openAccount/";
    private static final Random RANDOM = new Random();
    /** 3x5 glyphs of the digits, row by row, for the check-code pictures. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    @Override
    public void register(Routes routes) {
        routes.on("/dict/province/list", call -> call.ok(call.store().list(AREA, "provinces")));
        routes.on("/dict/city/list", call -> {
            JsonObject province = find(call.store().list(AREA, "provinces"), "provinceId", call.param("provinceId"));
            if (province == null) {
                call.fail("1", "无此省份");
            } else {
                call.ok(province.get("cities"));
            }
        });
        routes.on("/news/appContent/openurl/tianjin", call -> call.ok(call.store().get(AREA, "tianjinUrl")));

        // Hainan
        routes.on(PATH + "hn/sendSmsCode", call -> {
            if (empty(call.param("userName"))) {
                call.fail("1", "请输入真实姓名");
            } else {
                sendCode(call, call.param("mobile"));
            }
        });
        routes.on(PATH + "hn/checkSmsCode", call -> checkCode(call, call.param("mobile"), call.param("smsCode")));
        routes.on(PATH + "hn/get/cusBank", call -> call.ok(call.store().list(AREA, "hnCusBanks")));
        routes.on(PATH + "hn/get/bankName", call -> {
            JsonObject cusBank = find(call.store().list(AREA, "hnCusBanks"), "cusBank", call.param("cusBank"));
            if (cusBank == null) {
                call.fail("1", "无此签约类型");
            } else {
                call.ok(cusBank.get("banks"));
            }
        });
        routes.on(PATH + "hn/idcard/upload", call -> picUrl(call, receivePhoto(call, call.param("pic_no"))));
        routes.on(PATH + "hn/submit/form", call -> {
            String mobile = call.param("mobile");
            JsonObject cusBank = find(call.store().list(AREA, "hnCusBanks"), "cusBank", call.param("cusBank"));
            if (!codeChecked(call, mobile) || !idOk(call, call.param("idCard")) || !photosOk(call, mobile, "1", "2", "4")) {
                return;
            }
            if (cusBank == null || find(cusBank.getAsJsonArray("banks"), "bankCode", call.param("bankCode")) == null) {
                call.fail("1", "签约银行不正确");
            } else if (empty(call.param("bankAccount")) || empty(call.param("sex"))) {
                call.fail("1", "请填写完整信息");
            } else if (notOpened(call, "hn", mobile)) {
                call.ok(open(call, "hn", mobile, call.param("userName")));
            }
        });

        // NingBo
        routes.on(PATH + "ningBo/sms", call -> sendCode(call, call.param("mobile")));
        routes.on(PATH + "ningBo/sms/check", call -> checkCode(call, call.param("mobile"), call.param("smsCode")));
        routes.on(PATH + "ningBo/bankList", call -> call.ok(call.store().list(AREA, "ningBoBanks")));
        routes.on(PATH + "ningBo/upload/pic", call -> {
            String url = receivePhoto(call, call.param("type"));
            if (url != null) {
                JsonArray answer = new JsonArray();
                answer.add(url);
                call.ok(answer);
            }
        });
        routes.on(PATH + "ningBo/submit/pic", call -> {
            String mobile = call.param("mobile");
            if (photosOk(call, mobile, "1", "2")) {
                call.store().set(AREA, "photos." + mobile + ".submitted", new JsonPrimitive(true));
                call.ok(new JsonArray());
            }
        });
        routes.on(PATH + "ningBo/submit/checkCode", call -> drawCheckCode(call, call.param("mobile")));
        routes.on(PATH + "ningBo/submit/form", call -> {
            String mobile = call.param("ContacterPhoneNo");
            JsonElement sent = call.store().get(AREA, "codes." + mobile + ".code");
            if (sent == null || !sent.getAsString().equals(call.param("smsCode"))) {
                call.fail("301", "短信验证码错误");
            } else if (call.store().get(AREA, "accounts.ningbo." + mobile) != null) {
                call.fail("70018", "该手机号码已提交开户申请");
            } else if (empty(call.param("name")) || !idNumber(call.param("organizationCode"))) {
                call.fail("70017", "身份证验证失败");
            } else if (checkCodeOk(call, mobile, false) && placeOk(call)) {
                if (find(call.store().list(AREA, "ningBoBanks"), "value", call.param("bankId")) == null
                        || empty(call.param("bankAccount")) || empty(call.param("bank1"))) {
                    call.fail("1", "请填写完整的银行卡信息");
                } else {
                    call.ok(open(call, "ningbo", mobile, call.param("name")));
                }
            }
        });
        routes.on(PATH + "ningBo/sms/success", call -> {
            String mobile = call.param("mobile");
            JsonElement account = call.store().get(AREA, "accounts.ningbo." + mobile);
            if (account == null) {
                call.fail("1", "未找到开户信息");
            } else {
                // No SMS is sent in this stub: the account number is only appended to the store's
                // sms.<mobile> list, whereas a real SMS service delivers the message to the phone.
                call.store().list(AREA, "sms." + mobile).add("您的交易账号：" + account.getAsJsonObject().get("accountCode").getAsString());
                call.ok(null);
            }
        });

        // Dalian
        routes.on(PATH + "dl/get/checkCode", call -> drawCheckCode(call, call.param("phone")));
        routes.on(PATH + "dl/submit/form", call -> {
            String phone = call.param("phone");
            if (empty(call.param("name")) || empty(call.param("email")) || empty(call.param("address"))) {
                call.fail("1", "请填写完整信息");
            } else if (idOk(call, call.param("idCard")) && placeOk(call) && checkCodeOk(call, phone, true)
                    && notOpened(call, "dl", phone)) {
                call.ok(open(call, "dl", phone, call.param("name")));
            }
        });

        // Qingdao
        routes.on(PATH + "qd/get/checkCode", call -> drawCheckCode(call, call.param("mobile")));
        routes.on(PATH + "qd/get/question", call -> call.ok(call.store().list(AREA, "qdQuestions")));
        routes.on(PATH + "qd/get/bank", call -> call.ok(call.store().list(AREA, "qdBanks")));
        routes.on(PATH + "qd/idcard/upload", call -> {
            if (idOk(call, call.param("identity"))) {
                picUrl(call, receivePhoto(call, call.param("pic_no")));
            }
        });
        routes.on(PATH + "qd/submit/form", call -> {
            String mobile = call.param("mobile");
            if (!idOk(call, call.param("identity")) || !placeOk(call) || !checkCodeOk(call, mobile, true)
                    || !photosOk(call, mobile, "1", "2")) {
                return;
            }
            if (find(call.store().list(AREA, "qdBanks"), "bankCode", call.param("bankCode")) == null
                    || find(call.store().list(AREA, "qdQuestions"), "name_question", call.param("question")) == null
                    || empty(call.param("answer")) || empty(call.param("bankAccount"))) {
                call.fail("1", "请填写完整信息");
            } else if (notOpened(call, "qd", mobile)) {
                call.ok(open(call, "qd", mobile, call.param("custom_name")));
            }
        });
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            JsonElement v = item.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static void sendCode(Call call, String mobile) throws IOException {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            call.fail("1", "手机号码格式不正确");
            return;
        }
        JsonObject code = new JsonObject();
        // No SMS is sent in this stub: the six-digit code is only kept under codes.<mobile> with
        // checked false, whereas a real SMS-code service delivers it to the phone.
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.addProperty("checked", false);
        call.store().set(AREA, "codes." + mobile, code);
        call.ok(null);
    }

    private static void checkCode(Call call, String mobile, String typed) throws IOException {
        JsonElement code = call.store().get(AREA, "codes." + mobile);
        if (code == null || !code.getAsJsonObject().get("code").getAsString().equals(typed)) {
            call.fail("301", "验证码错误");
        } else {
            code.getAsJsonObject().addProperty("checked", true);
            call.ok(null);
        }
    }

    private static boolean codeChecked(Call call, String mobile) throws IOException {
        JsonElement checked = call.store().get(AREA, "codes." + mobile + ".checked");
        if (checked == null || !checked.getAsBoolean()) {
            call.fail("1", "请先验证手机号码");
            return false;
        }
        return true;
    }

    /** The 18-character resident ID: birth date digits and the ISO 7064 check character. */
    static boolean idNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean idOk(Call call, String id) throws IOException {
        if (!idNumber(id)) {
            call.fail("1", "身份证号码不正确");
            return false;
        }
        return true;
    }

    /** The province by name and a city of it. */
    private static boolean placeOk(Call call) throws IOException {
        JsonObject province = find(call.store().list(AREA, "provinces"), "provinceName", call.param("province"));
        if (province == null || find(province.getAsJsonArray("cities"), "cityName", call.param("city")) == null) {
            call.fail("1", "请选择所在省份和城市");
            return false;
        }
        return true;
    }

    /** The photo's address, kept for the mobile and type; null (answered) when there is no photo. */
    private static String receivePhoto(Call call, String type) throws IOException {
        byte[] file = call.file("file");
        String mobile = call.param("mobile");
        if (file == null || file.length == 0 || empty(mobile) || empty(type)) {
            call.fail("1", "图片上传失败");
            return null;
        }
        // The upload's bytes are only checked to be non-empty and are then dropped, unlike a real
        // upload, which keeps the picture; the address is built from the mobile and type alone, so
        // uploading again for the same pair gives the same address.
        String url = "http://image.newsapp.example/upload/idcard_" + mobile + "_" + type + "_320x200.png";
        call.store().set(AREA, "photos." + mobile + "." + type, new JsonPrimitive(url));
        return url;
    }

    private static void picUrl(Call call, String url) throws IOException {
        if (url != null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("pic_url", url);
            call.ok(answer);
        }
    }

    /** Each photo type was received for the mobile; a form names the received one as picN. */
    private static boolean photosOk(Call call, String mobile, String... types) throws IOException {
        for (String type : types) {
            JsonElement url = call.store().get(AREA, "photos." + mobile + "." + type);
            if (url == null || (call.path.endsWith("form") && !url.getAsString().equals(call.param("pic" + type)))) {
                call.fail("1", "请先上传身份证照片");
                return false;
            }
        }
        return true;
    }

    private static void drawCheckCode(Call call, String mobile) throws IOException {
        if (empty(mobile)) {
            call.status(400, "no mobile");
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        call.store().set(AREA, "checkCodes." + mobile, new JsonPrimitive(code));
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int d = 0; d < 4; d++) {
            String glyph = DIGITS[code.charAt(d) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if (glyph.charAt(bit) == '1') {
                    for (int px = 0; px < 16; px++) {
                        image.setRGB(6 + d * 19 + (bit % 3) * 4 + px % 4, 5 + (bit / 3) * 4 + px / 4, Color.DARK_GRAY.getRGB());
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.png(out.toByteArray());
    }

    /** The typed yanzhengma against the code last drawn for the mobile (required, or only once drawn). */
    private static boolean checkCodeOk(Call call, String mobile, boolean required) throws IOException {
        JsonElement drawn = call.store().get(AREA, "checkCodes." + mobile);
        if ((drawn == null && required) || (drawn != null && !drawn.getAsString().equals(call.param("yanzhengma")))) {
            call.fail("1", "图片验证码错误");
            return false;
        }
        return true;
    }

    private static boolean notOpened(Call call, String exchange, String mobile) throws IOException {
        if (call.store().get(AREA, "accounts." + exchange + "." + mobile) != null) {
            call.fail("70018", "该手机号码已开户");
            return false;
        }
        return true;
    }

    /** A new account number (AccountInfo) for the mobile, with its trading and funds passwords. */
    private static JsonObject open(Call call, String exchange, String mobile, String name) {
        long number = call.store().next(AREA, "nextAccount");
        JsonObject account = new JsonObject();
        account.addProperty("accountCode", String.valueOf(number));
        account.addProperty("accountPwd", String.format("%06d", RANDOM.nextInt(1000000)));
        account.addProperty("accountFundPwd", String.format("%06d", RANDOM.nextInt(1000000)));
        account.addProperty("name", name);
        call.store().set(AREA, "accounts." + exchange + "." + mobile, account);
        return account;
    }
}

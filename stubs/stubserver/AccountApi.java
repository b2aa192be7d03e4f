/*
 * Stands in for the platform's account service: email login, sign-up with a verification code,
 * Facebook login, forgot password and reset. Codes are printed to the server's log.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi extends StubServer.Api {

    AccountApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) {
        switch (c.path) {
            case "/em/api/resource/login":
                return login(c.field("email"), c.field("password"));
            case "/a/api/resource/signup":
                return signup(c.q("name"), c.q("email"), c.q("password"), c.q("phoneNo"));
            case "/a/api/resource/verify-code":
                return verify(c.q("email"), c.q("code"));
            case "/a/api/resource/fb-login":
                return facebookLogin(c.q("fbAccessToken"), c.q("phoneNo").isEmpty() ? c.q("mobileNo") : c.q("phoneNo"));
            case "/a/api/resource/forgot-password":
                return forgotPassword(c.q("email"));
            case "/a/api/resource/change-password-mobile":
                return resetPassword(c.field("email"), c.field("code"), c.field("newPassword"), c.field("confirmPassword"));
            default:
                return null;
        }
    }

    private JsonObject login(String email, String password) {
        JsonObject account = StubServer.find(s.mAccounts, "email", email);
        if (account == null || !password.equals(StubServer.str(account, "password"))) {
            return StubServer.error("Invalid email or password");
        }
        if ("false".equals(StubServer.str(account, "verified"))) {
            return StubServer.error("Please verify your account first");
        }
        return signedIn(account, "Login successful");
    }

    private JsonObject signup(String name, String email, String password, String phoneNo) {
        if (StubServer.empty(name) || StubServer.empty(email) || StubServer.empty(password)) {
            return StubServer.error("Name, email and password are required");
        }
        if (!email.contains("@")) {
            return StubServer.error("Invalid email");
        }
        if (StubServer.find(s.mAccounts, "email", email) != null) {
            return StubServer.error("An account with this email already exists");
        }
        JsonObject account = newAccount(name, email, password, phoneNo, null);
        account.addProperty("verified", false);
        String code = s.code();
        s.mVerifyCodes.put(email.toLowerCase(), code);
        s.print("verification code for " + email + ": " + code);
        JsonObject answer = StubServer.ok();
        answer.add("account", accountJson(account, null));
        answer.addProperty("message", "A verification code has been sent to " + email);
        return answer;
    }

    /**
     * Checks a sign-up code (activates the account and signs in) or a pending reset code.
     */
    private JsonObject verify(String email, String code) {
        JsonObject account = StubServer.find(s.mAccounts, "email", email);
        if (account == null) {
            return StubServer.error("No account with this email");
        }
        String key = email.toLowerCase();
        if (!code.isEmpty() && code.equals(s.mVerifyCodes.get(key))) {
            s.mVerifyCodes.remove(key);
            account.addProperty("verified", true);
            return signedIn(account, "Account verified");
        }
        if (!code.isEmpty() && code.equals(s.mResetCodes.get(key))) {
            JsonObject answer = StubServer.ok();
            answer.add("account", accountJson(account, null));
            answer.addProperty("message", "Code verified");
            return answer;
        }
        return StubServer.error("Invalid verification code");
    }

    /**
     * Signs in the account linked to the token's profile; with a phone number an unlinked profile
     * gets linked to the account of its email, or to a new account.
     */
    private JsonObject facebookLogin(String fbToken, String phoneNo) {
        JsonObject profile = StubServer.find(s.mFacebook, "token", fbToken);
        if (profile == null) {
            return StubServer.error("Invalid Facebook access token");
        }
        JsonObject account = StubServer.find(s.mAccounts, "facebookId", StubServer.str(profile, "id"));
        if (account == null && !StubServer.empty(phoneNo)) {
            String email = StubServer.str(profile, "email");
            account = StubServer.find(s.mAccounts, "email", email);
            if (account == null) {
                account = newAccount(StubServer.str(profile, "name"), email, null, phoneNo, StubServer.str(profile, "picture"));
            } else if (StubServer.empty(StubServer.str(account, "phone"))) {
                account.addProperty("phone", phoneNo);
            }
            account.addProperty("facebookId", StubServer.str(profile, "id"));
            account.addProperty("verified", true);
        }
        if (account == null) {
            return StubServer.error("No account is linked to this Facebook profile");
        }
        return signedIn(account, "Login successful");
    }

    private JsonObject forgotPassword(String email) {
        if (StubServer.find(s.mAccounts, "email", email) == null) {
            return StubServer.error("No account with this email");
        }
        String code = s.code();
        s.mResetCodes.put(email.toLowerCase(), code);
        s.print("reset code for " + email + ": " + code);
        JsonObject answer = StubServer.ok();
        answer.addProperty("message", "A verification code has been sent to " + email);
        return answer;
    }

    private JsonObject resetPassword(String email, String code, String newPassword, String confirmPassword) {
        JsonObject account = StubServer.find(s.mAccounts, "email", email);
        String key = email.toLowerCase();
        if (account == null || code.isEmpty() || !code.equals(s.mResetCodes.get(key))) {
            return StubServer.error("Invalid verification code");
        }
        if (newPassword.isEmpty() || !newPassword.equals(confirmPassword)) {
            return StubServer.error("Passwords do not match");
        }
        s.mResetCodes.remove(key);
        account.addProperty("password", newPassword);
        JsonObject answer = StubServer.ok();
        answer.addProperty("message", "Your password has been changed");
        return answer;
    }

    private JsonObject newAccount(String name, String email, String password, String phone, String image) {
        String[] names = name == null ? new String[]{""} : name.trim().split("\\s+", 2);
        JsonObject account = new JsonObject();
        account.addProperty("id", s.nextId());
        account.addProperty("firstName", names[0]);
        account.addProperty("lastName", names.length > 1 ? names[1] : "");
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("phone", phone);
        account.addProperty("profileImage", image);
        s.mAccounts.add(account);
        return account;
    }

    /**
     * The login answer: the account with a fresh token.
     */
    private JsonObject signedIn(JsonObject account, String message) {
        String token = s.issueToken(account);
        JsonObject answer = StubServer.ok();
        answer.add("account", accountJson(account, token));
        answer.addProperty("access_token", token);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject accountJson(JsonObject account, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("firstName", StubServer.str(account, "firstName"));
        json.addProperty("lastName", StubServer.str(account, "lastName"));
        json.addProperty("emailId", StubServer.str(account, "email"));
        json.addProperty("mobileNumber", StubServer.str(account, "phone"));
        json.addProperty("profileImage", StubServer.str(account, "profileImage"));
        json.addProperty("accessToken", token);
        JsonArray banks = new JsonArray();
        if (account.has("bank")) {
            banks.add(StubServer.pick(account.getAsJsonObject("bank"), "holderName", "accountNumber", "bankName", "branch", "bankCode", "address"));
        }
        json.add("bankDetails", banks);
        return json;
    }
}

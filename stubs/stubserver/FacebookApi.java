/*
 * Stands in for the Facebook Graph API's "me" call: the profile held for an access token, or
 * Graph's error JSON for an unknown one.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FacebookApi extends StubServer.Api {

    FacebookApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) {
        if (!"/me".equals(c.path)) {
            return null;
        }
        JsonObject profile = StubServer.find(s.mFacebook, "token", c.q("access_token"));
        if (profile == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Invalid OAuth access token.");
            error.addProperty("type", "OAuthException");
            error.addProperty("code", 190);
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            return answer;
        }
        // Ignores the fields parameter and always gives the held id, name and email, unlike
        // Graph's /me, which returns only requested fields, id and name by default.
        JsonObject me = StubServer.pick(profile, "id", "name", "email");
        if (profile.has("picture")) {
            JsonObject data = new JsonObject();
            data.addProperty("url", StubServer.str(profile, "picture"));
            JsonObject picture = new JsonObject();
            picture.add("data", data);
            me.add("picture", picture);
        }
        return me;
    }
}

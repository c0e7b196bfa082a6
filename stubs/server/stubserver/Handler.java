// Part of the stand-in for the app's backend: one endpoint's work.
package stubserver;

import org.json.JSONObject;

/** Answers one call; the reply is written as JSON, an exception becomes HTTP 500. */
public interface Handler {
    JSONObject handle(Call c) throws Exception;
}

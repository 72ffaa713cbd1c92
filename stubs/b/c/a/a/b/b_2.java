package b.c.a.a.b;

import org.json.JSONObject;

/** Stand-in for the carrier (cmic) one-key authentication SDK: the token listener (request id, reply JSON). */
public interface b_2 {
    void a(int requestId, JSONObject json);
}

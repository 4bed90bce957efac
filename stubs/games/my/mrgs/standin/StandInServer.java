/*
 * Stand-in for the library's server, which this project can't reach: a small HTTP server on
 * 127.0.0.1 that the tests and the example start and point mrgs.host at. It answers each POSTed
 * JSON request with JSON that carries the request's "action", keeps the requests and the metrics it
 * receives, answers billing checks unpaid unless a test's own call accepts purchases, and keeps
 * support tickets per user.
 */
package games.my.mrgs.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer implements HttpHandler {
    private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<JSONObject> metrics = new ArrayList<>();
    /**
     * Open tickets by user; a user who had one stays known with an empty set.
     */
    private final Map<String, Set<Long>> openTickets = new HashMap<>();
    private long lastTicketId;
    private boolean acceptPurchases;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    public static StandInServer start() throws IOException {
        final StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * A test's own call: billing checks answer paid from now on.
     */
    public synchronized void acceptPurchases() {
        acceptPurchases = true;
    }

    public synchronized List<JSONObject> requests(String action) {
        final List<JSONObject> result = new ArrayList<>();
        for (JSONObject request : requests) {
            if (action.equals(request.optString("action"))) {
                result.add(request);
            }
        }
        return result;
    }

    public synchronized List<JSONObject> metrics() {
        return new ArrayList<>(metrics);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            body = answer(new JSONObject(bytes.toString("UTF-8"))).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        requests.add(request);
        final String action = request.getString("action");
        final JSONObject response = new JSONObject().put("action", action);
        switch (action) {
            case "event_metrics_add":
                final JSONArray received = request.getJSONArray("metrics");
                for (int i = 0; i < received.length(); i++) {
                    metrics.add(received.getJSONObject(i));
                }
                break;
            case "BankCheckReceipt":
                if (!acceptPurchases) {
                    response.put("errorText", "The purchase is not paid");
                }
                break;
            case "SupportDeleteProfile":
                if (!openTickets.containsKey(request.getString("userId"))) {
                    openTickets.put(request.getString("userId"), new HashSet<Long>());
                }
                openTickets.get(request.getString("userId")).add(++lastTicketId);
                response.put("ticketId", lastTicketId);
                break;
            case "SupportCancelProfileDeletion":
                final Set<Long> tickets = openTickets.get(request.getString("userId"));
                if (tickets == null || !tickets.remove(request.getLong("ticketId"))) {
                    response.put("errorCode", "TICKET_NOT_FOUND").put("errorText", "No such ticket is open");
                }
                break;
            case "SupportUnreadMessages":
                final String userId = request.getString("userId");
                response.put("hasUser", openTickets.containsKey(userId));
                response.put("unread", openTickets.containsKey(userId) ? openTickets.get(userId).size() : 0);
                break;
            default:
                break;
        }
        return response;
    }
}

// Stand-in for the forum server, which can't be had here. It answers the forum's HTTP API from a data
// file (the forum's flags, forum.*, and its users, user.<name>.password, .id, .avatarUrl) and the
// request. JDK only; start it with: java stubs/forumserver/ForumServer.java stubs/forumserver/forum.properties 8080
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer
{
    public final Properties data = new Properties();
    /** The tokens of the signed-in users, each to its user's name. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ForumServer(final String dataFile, final int port) throws IOException
    {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8))
        {
            data.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(final String[] args) throws IOException
    {
        System.out.println("Forum stand-in on port " + new ForumServer(args[0], Integer.parseInt(args[1])).port());
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException
    {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        final String user = tokens.get(token);
        final Map<String, String> answer = new LinkedHashMap<>();
        final String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (user == null && (request.equals("GET /account") || request.equals("POST /signout")))
        {
            send(exchange, 401, answer);
            return;
        }
        switch (request)
        {
            case "GET /forum":
                for (final String key : data.stringPropertyNames())
                {
                    if (key.startsWith("forum."))
                    {
                        answer.put(key.substring(6), data.getProperty(key));
                    }
                }
                send(exchange, 200, answer);
                return;
            case "POST /signin":
                final String[] credentials = authorization != null && authorization.startsWith("Basic ")
                        ? new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2)
                        : new String[0];
                if (credentials.length < 2 || !credentials[1].equals(data.getProperty("user." + credentials[0] + ".password")))
                {
                    send(exchange, 401, answer);
                    return;
                }
                final String newToken = UUID.randomUUID().toString();
                tokens.put(newToken, credentials[0]);
                System.out.println("Signed in: " + credentials[0]);
                exchange.getResponseHeaders().add("Set-Cookie", "forum_session=" + newToken + "; Path=/; HttpOnly");
                answer.put("token", newToken);
                send(exchange, 200, answer);
                return;
            case "GET /account":
                answer.put("userName", user);
                answer.put("userId", data.getProperty("user." + user + ".id", ""));
                answer.put("avatarUrl", data.getProperty("user." + user + ".avatarUrl", ""));
                send(exchange, 200, answer);
                return;
            case "POST /signout":
                tokens.remove(token);
                System.out.println("Signed out: " + user + " (token dropped)");
                send(exchange, 200, answer);
                return;
            default:
                send(exchange, 404, answer);
        }
    }

    private static void send(final HttpExchange exchange, final int code, final Map<String, String> answer) throws IOException
    {
        final StringBuilder json = new StringBuilder("{");
        for (final Map.Entry<String, String> field : answer.entrySet())
        {
            json.append(json.length() > 1 ? "," : "").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
        }
        final byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static String quote(final String value)
    {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}

// Stand-in for the real weather service, which can't be reached here. It answers the app's
// GET /weather?code=CODE&source=N with DATADIR/CODE.json, and 404 with a message for a code
// without data. Run: java stubs/WeatherServer.java PORT DATADIR (listens on 127.0.0.1).
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherServer {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/weather", ex -> {
            String code = "";
            String query = ex.getRequestURI().getQuery();
            for (String p : query == null ? new String[0] : query.split("&"))
                if (p.startsWith("code=")) code = p.substring(5);
            Path file = dir.resolve(code + ".json");
            boolean found = code.matches("\\w+") && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file)
                    : ("没有该地区的天气数据：" + code).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (found ? "application/json" : "text/plain") + "; charset=utf-8");
            ex.sendResponseHeaders(found ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("WeatherServer on 127.0.0.1:" + args[0] + ", data " + dir);
    }
}

/*
 * Part of the stand-in server (StandInServer): the quote servers, on the data of quotes.json: the
 * goods catalogue, the products' latest quotes (by treaty), the markets, the products with trend
 * lines, the market's closed dates (a product screen shows "closed" and no change on them).
 * Also the quote push's far end (the app's SocketService): a TCP socket on a free loopback port,
 * announced as the system property "quote.socket" ("host:port"). A client sends a line
 * {"subscribe": [treaty ...]}; it gets those products' quotes, one JSON object a line, then each
 * quote again whenever it changes in the store.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class QuotesArea implements Area {
    @Override
    public void register(Routes routes) {
        // GoodsService: {code: 0, data: [goods]}, of one source (all without one)
        routes.on("/goods", call -> {
            JsonArray goods = new JsonArray();
            for (JsonElement item : call.store().list("quotes", "goods")) {
                String source = call.param("source");
                if (source == null || source.equals(item.getAsJsonObject().get("source").getAsString())) {
                    goods.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", goods);
            call.json(answer);
        });
        // LocalModelCache: the latest quotes of goods ids "1_2_3"
        routes.on("/markets/*/latest", call -> {
            Set<String> ids = new HashSet<>(Arrays.asList(call.wildcard(0).split("_")));
            JsonArray quotes = new JsonArray();
            for (Map.Entry<String, JsonElement> product : products(call.store()).entrySet()) {
                if (ids.contains(product.getValue().getAsJsonObject().get("goodsid").getAsString())) {
                    quotes.add(product.getValue());
                }
            }
            call.ok(quotes);
        });
        // ProductManagerActivity: the markets
        routes.on("//quotation/allExcode", call -> call.ok(call.store().list("quotes", "excodes")));
        // CommonClient.loadShowTJXItems: the products with trend lines
        routes.on("/quotation/phegda/goods", call -> call.ok(call.store().list("quotes", "tjxGoods")));
        // NewsDataHelper.loadTransactionDates: whether the market is closed today (ProductDetailActivity
        // then shows its closed label instead of the change)
        routes.on("/news/v2/transactionDate/select", call -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonObject date = new JsonObject();
            date.addProperty("transactionDate", call.store().list("quotes", "closedDates").contains(Json.tree(today)));
            call.ok(date);
        });
        startPush();
    }

    private static JsonObject products(Store store) {
        JsonElement products = store.get("quotes", "products");
        return products == null ? new JsonObject() : products.getAsJsonObject();
    }

    private static void startPush() {
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            System.setProperty("quote.socket",
                    InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort());
            daemon("quote push", () -> {
                while (true) {
                    Socket client = server.accept();
                    daemon("quote push client", () -> serve(client));
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(Socket client) throws IOException {
        Set<String> subscribed = new HashSet<>();
        Map<String, String> sent = new HashMap<>();
        daemon("quote push requests", () -> {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                JsonArray treaties = Json.parse(line).getAsJsonObject().getAsJsonArray("subscribe");
                synchronized (subscribed) {
                    subscribed.clear();
                    sent.clear();
                    for (JsonElement treaty : treaties) {
                        subscribed.add(treaty.getAsString());
                    }
                }
            }
            client.close();
        });
        Writer writer = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
        while (!client.isClosed()) {
            JsonObject products = Json.parse(StandInServer.get("quotes", "products")).getAsJsonObject();
            synchronized (subscribed) {
                for (String treaty : subscribed) {
                    JsonElement quote = products.get(treaty);
                    String text = quote == null ? null : Json.text(quote);
                    if (text != null && !text.equals(sent.get(treaty))) {
                        writer.write(text + "\n");
                        sent.put(treaty, text);
                    }
                }
            }
            writer.flush();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void daemon(String name, Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                // the app closed the connection
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }
}

// Stand-in of the app's API server for local runs and tests: the server-described forms that the
// app's form library draws (AccountSearchService.getRefineSearchForm and
// getMortgageCalculatorForm), read from the form data files data/forms/*.json.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final class FormHandler {

    private final Agents agents;
    private final JsonObject refineSearch = load("refine-search.json");
    private final JsonObject mortgageCalculator = load("mortgage-calculator.json");

    FormHandler(Agents agents) {
        this.agents = agents;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/form/refine-search", Router.Access.DEVICE, this::refineSearch);
        router.add("GET", "account/{account}/form/mortgage-calculator/", Router.Access.DEVICE, this::mortgageCalculator);
    }

    /** FormData {data: {criteria, behaviors, sections, ...}} of the refine-search form. */
    private Reply refineSearch(Call call) {
        agents.activeAccount(call.path("account"));
        return Reply.json(refineSearch.deepCopy());
    }

    /**
     * FormData of the mortgage calculator; ?mortgage_sale_price= (whole dollars, as the app sends
     * the listing price) becomes the form's sale price. Without it the price is left empty.
     */
    private Reply mortgageCalculator(Call call) {
        agents.activeAccount(call.path("account"));
        JsonObject form = mortgageCalculator.deepCopy();
        String price = call.query("mortgage_sale_price");
        if (price != null && !price.isEmpty()) {
            if (!price.matches("\\d+")) {
                throw new ApiException(400, "mortgage_sale_price must be a whole number of dollars: " + price);
            }
            Json.object(form, "data").getAsJsonObject("criteria").addProperty("mortgage_sale_price", price);
        }
        return Reply.json(form);
    }

    private static JsonObject load(String name) {
        try (InputStream in = FormHandler.class.getResourceAsStream("/data/forms/" + name)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file data/forms/" + name);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject form = new JsonParser().parse(reader).getAsJsonObject();
                form.remove("_comment");
                return form;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in of the app's API server for local runs and tests: account/{account}/mortgage/calculate/
// (AccountSearchService.submitMortgageCalculations), the mortgage calculator's results for the
// criteria of the mortgage-calculator form (data/forms/mortgage-calculator.json):
// mortgage_sale_price (dollars), mortgage_down_percent (percent of the price),
// mortgage_interest_rate (yearly percent) and mortgage_year_term (years).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MortgageHandler {

    private final Agents agents;

    MortgageHandler(Agents agents) {
        this.agents = agents;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/mortgage/calculate/", Router.Access.DEVICE, this::calculate);
    }

    /**
     * A fixed-rate loan of the price less the down payment, paid monthly over the term:
     * payment = L * r / (1 - (1 + r)^-n), with r the yearly rate / 12 and n the term in months
     * (L / n at 0%). Reply {data: MortgageResults}: the summary as display strings ($ and %),
     * and schedule.years[] with months[] (month 1..12 within the year) of remainingBalance,
     * principalPaid and interestPaid as plain decimal strings (cents), plus each year's totals.
     * Each month's interest is the balance times r rounded to the cent; the last payment clears
     * the balance. Missing or impossible values give {errors: [...]} without data.
     */
    private Reply calculate(Call call) {
        agents.activeAccount(call.path("account"));
        List<String> errors = new ArrayList<>();
        BigDecimal price = amount(call, "mortgage_sale_price", "Sale price", errors);
        BigDecimal percentDown = amount(call, "mortgage_down_percent", "Down payment", errors);
        BigDecimal rate = amount(call, "mortgage_interest_rate", "Interest rate", errors);
        BigDecimal years = amount(call, "mortgage_year_term", "Loan term", errors);
        if (errors.isEmpty()) {
            if (price.signum() <= 0) {
                errors.add("Sale price must be more than 0.");
            }
            if (percentDown.compareTo(BigDecimal.valueOf(100)) >= 0) {
                errors.add("Down payment must be less than 100%.");
            }
            if (years.signum() <= 0 || years.stripTrailingZeros().scale() > 0 || years.intValue() > 50) {
                errors.add("Loan term must be a whole number of years from 1 to 50.");
            }
        }
        if (!errors.isEmpty()) {
            JsonArray list = new JsonArray();
            errors.forEach(list::add);
            JsonObject reply = new JsonObject();
            reply.add("errors", list);
            return Reply.json(reply);
        }

        BigDecimal downPayment = cents(price.multiply(percentDown).divide(BigDecimal.valueOf(100)));
        BigDecimal financed = price.subtract(downPayment);
        int months = years.intValue() * 12;
        double r = rate.doubleValue() / 100 / 12;
        BigDecimal payment = cents(BigDecimal.valueOf(r == 0
                ? financed.doubleValue() / months
                : financed.doubleValue() * r / (1 - Math.pow(1 + r, -months))));

        JsonArray yearList = new JsonArray();
        BigDecimal balance = financed;
        BigDecimal totalPaid = BigDecimal.ZERO;
        BigDecimal totalInterest = BigDecimal.ZERO;
        for (int year = 1; year <= years.intValue(); year++) {
            JsonArray monthList = new JsonArray();
            BigDecimal yearPrincipal = BigDecimal.ZERO;
            BigDecimal yearInterest = BigDecimal.ZERO;
            for (int month = 1; month <= 12; month++) {
                BigDecimal interest = cents(balance.multiply(BigDecimal.valueOf(r)));
                BigDecimal principal = payment.subtract(interest);
                boolean last = year == years.intValue() && month == 12;
                if (last || principal.compareTo(balance) > 0) {
                    principal = balance;
                }
                balance = balance.subtract(principal);
                yearPrincipal = yearPrincipal.add(principal);
                yearInterest = yearInterest.add(interest);

                JsonObject statement = new JsonObject();
                statement.addProperty("month", month);
                statement.addProperty("remainingBalance", plain(balance));
                statement.addProperty("principalPaid", plain(principal));
                statement.addProperty("interestPaid", plain(interest));
                monthList.add(statement);
            }
            JsonObject statement = new JsonObject();
            statement.addProperty("year", year);
            statement.add("months", monthList);
            statement.addProperty("remainingBalance", plain(balance));
            statement.addProperty("yearlyPayment", plain(yearPrincipal.add(yearInterest)));
            statement.addProperty("principalPaid", plain(yearPrincipal));
            statement.addProperty("interestPaid", plain(yearInterest));
            yearList.add(statement);
            totalPaid = totalPaid.add(yearPrincipal).add(yearInterest);
            totalInterest = totalInterest.add(yearInterest);
        }
        JsonObject schedule = new JsonObject();
        schedule.add("years", yearList);

        JsonObject results = new JsonObject();
        results.addProperty("salePrice", dollars(price));
        results.addProperty("percentDown", percent(percentDown));
        results.addProperty("downPayment", dollars(downPayment));
        results.addProperty("amountFinanced", dollars(financed));
        results.addProperty("yearTerm", years.intValue() + " years");
        results.addProperty("interestRate", percent(rate));
        results.addProperty("monthlyPayment", dollars(payment));
        results.addProperty("totalMonthlyPayment", dollars(payment));
        results.addProperty("info", "<p>Principal and interest on a loan of " + dollars(financed) + " over "
                + years.intValue() + " years at " + percent(rate) + ": " + dollars(payment) + " a month, "
                + dollars(totalPaid) + " in all, of which " + dollars(totalInterest) + " is interest.</p>"
                + "<p>Taxes and insurance are not included.</p>");
        results.add("schedule", schedule);
        JsonObject reply = new JsonObject();
        reply.add("data", results);
        return Reply.json(reply);
    }

    /** The parameter as a number, ignoring "$", "%", "," and spaces; an error when absent or not a number. */
    private static BigDecimal amount(Call call, String name, String label, List<String> errors) {
        String value = call.query(name);
        String digits = value == null ? "" : value.replaceAll("[$%,\\s]", "");
        if (digits.isEmpty()) {
            errors.add(label + " is required.");
            return null;
        }
        try {
            BigDecimal number = new BigDecimal(digits);
            if (number.signum() < 0) {
                errors.add(label + " cannot be negative.");
            }
            return number;
        } catch (NumberFormatException e) {
            errors.add(label + " is not a number: " + value);
            return null;
        }
    }

    private static BigDecimal cents(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    private static String plain(BigDecimal value) {
        return cents(value).toPlainString();
    }

    private static String dollars(BigDecimal value) {
        return "$" + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(cents(value));
    }

    private static String percent(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString() + "%";
    }
}

// Stand-in of the app's API server for local runs and tests: the images its replies point at,
// drawn on request as plain solid PNGs (an agent's colour comes from its name).
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class ImageHandler {

    private final DataStore data;

    ImageHandler(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.add("GET", "images/agents/{account}/photo.png", Router.Access.PUBLIC, this::agentPhoto);
        router.add("GET", "images/listings/placeholder.png", Router.Access.PUBLIC, call -> solid(320, 240, new Color(0xD0, 0xD4, 0xD8)));
    }

    private Reply agentPhoto(Call call) throws IOException {
        JsonObject record = data.agent(call.path("account"));
        if (record == null || !Json.bool(record, "photo", false)) {
            throw new ApiException(404, "No photo for account " + call.path("account"));
        }
        float hue = (Json.string(record, "name", "").hashCode() & 0xffff) / 65536f;
        return solid(128, 128, Color.getHSBColor(hue, 0.45f, 0.70f));
    }

    private static Reply solid(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = color.getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.png(out.toByteArray());
    }
}

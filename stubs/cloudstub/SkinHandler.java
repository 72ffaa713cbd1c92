package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in of the cloud's skin-photo analysis (photoskin's AnalysisDataNewActivity). The maker's
 * analysis engine is not rebuilt: the stand-in reads the uploaded face photo (pic, an address on the picture
 * store) and judges only the skin colour, from the mean brightness of the photo's middle (six levels, light to
 * dark); it finds no acne, spots, wrinkles or other problems. The report keeps the user's sex, the photo and the
 * time of the test; its score is 100 less the colour's deduction (2 per level away from the middle levels).
 */
class SkinHandler {
    static final String[] COLOUR_NAMES = {"Porcelain", "Ivory", "Natural", "Wheat", "Tan", "Dark"};

    private final CloudServer server;
    private final Store s;

    SkinHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/telecomskin/skinImageAnalysis/photograph/analysis", true, this::analyse);
    }

    private Object analyse(Req r) {
        String pic = r.need("pic");
        int sex = r.getInt("sex", 2);
        if (sex != 1 && sex != 2) throw new ApiError(PARAM_ERROR, "sex must be 1 or 2");
        r.need("birthday");
        BufferedImage photo = read(pic);
        int level = colourLevel(photo);
        int deduction = level < 2 ? 2 * (2 - level) : level > 3 ? 2 * (level - 3) : 0;

        Map<String, Object> colour = new LinkedHashMap<>();
        colour.put("facecolorResultType", level + 1);
        colour.put("facecolorLevelName", COLOUR_NAMES[level]);
        colour.put("description", "Skin colour: " + COLOUR_NAMES[level]);
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("photographId", (int) s.nextId());
        report.put("sex", sex);
        report.put("totalScore", 100 - deduction);
        report.put("skinAnalysisScore", 100 - deduction);
        report.put("skinColorDeduction", deduction);
        report.put("problemNum", 0);
        report.put("measureTime", new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).format(new Date()));
        report.put("userPic", pic);
        report.put("skinColorPic", pic);
        report.put("photographSkinFacecolor", colour);
        report.put("photographMedals", new ArrayList<>());
        synchronized (s) {
            r.user.healthData.put(4, (String) report.get("measureTime"));
        }
        return report;
    }

    private static BufferedImage read(String pic) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(pic).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                BufferedImage image = ImageIO.read(in);
                if (image == null) throw new ApiError(PARAM_ERROR, "pic is not a picture");
                return image;
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new ApiError(PARAM_ERROR, "pic not readable: " + e.getMessage());
        }
    }

    /** 0 (lightest) to 5 (darkest), from the mean luminance of the middle half of the photo. */
    static int colourLevel(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        long sum = 0;
        int n = 0;
        for (int y = h / 4; y < h - h / 4; y++) {
            for (int x = w / 4; x < w - w / 4; x++) {
                int rgb = image.getRGB(x, y);
                sum += (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                n++;
            }
        }
        int luma = n == 0 ? 0 : (int) (sum / n);
        int[] bounds = {200, 175, 150, 125, 100};
        for (int i = 0; i < bounds.length; i++) {
            if (luma >= bounds[i]) return i;
        }
        return 5;
    }
}

// Stand-in for the app's backend: read-only content (tab titles, news, college, comments, quotes
// and their charts, info pages, shops), visit counts, feedback, the version check, remote configs,
// and the placeholder images and update package beside db.txt.
package com.backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.backend.BackendServer.list;
import static com.backend.BackendServer.newest;
import static com.backend.BackendServer.status;
import static java.nio.charset.StandardCharsets.UTF_8;

final class ContentApi {

	static final String[] NEWS = {"Id", "Title", "Summary", "Content", "Author", "Source", "Type", "LikeNum", "CommentsNum",
			"VisitNum", "ShareNum", "ImageUrl", "AddDate"};
	static final String[] QUOTE = {"Code", "Name", "PriceNow", "PriceUpRate", "PriceDownRate", "PriceOpen", "PriceHigh", "PriceLow",
			"PriceRate", "PriceBuy", "PriceSale", "Time"};
	static final String[] SHOP = {"ShopId", "ShopName", "ShopAddress", "ShopTelphone", "ShopHours", "ShopBus", "ShopParking",
			"ShopTags", "ShopPics", "ShopDetails", "CategoryPId", "CategoryId", "City", "DiscountInfo", "ServiceEvaluate",
			"EnvironmentEvaluate", "SoundEvaluate", "AllEvaluate", "Distance", "AddDate"};
	static final String[] SHOP_ONE = Arrays.stream(SHOP).filter(k -> !k.equals("Distance")).toArray(String[]::new);

	/** Articles of the given types that have a picture, newest first. */
	private static List<Map<String, String>> pictures(BackendServer s, String... types) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> n : newest(s.t("news"))) {
			if (Arrays.asList(types).contains(n.get("Type")) && !n.get("ImageUrl").isEmpty()) out.add(n);
		}
		return out;
	}

	/** A plain line chart of the values, oldest to newest, scaled to their range. */
	static byte[] chart(double[] v) throws IOException {
		int w = 320, h = 160, pad = 10;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.LIGHT_GRAY);
		g.drawRect(pad, pad, w - 2 * pad, h - 2 * pad);
		double min = Arrays.stream(v).min().orElse(0), max = Arrays.stream(v).max().orElse(1), span = max > min ? max - min : 1;
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(2));
		for (int i = 1; i < v.length; i++) {
			g.drawLine(pad + (i - 1) * (w - 2 * pad) / (v.length - 1), (int) (h - pad - (v[i - 1] - min) / span * (h - 2 * pad)),
					pad + i * (w - 2 * pad) / (v.length - 1), (int) (h - pad - (v[i] - min) / span * (h - 2 * pad)));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void register(BackendServer s) {
		for (String screen : new String[] {"news", "college", "comments", "quotes"}) {
			s.route(screen + "category.aspx", r -> s.titles(r, screen));
		}
		// cid = the category (Type): news.aspx serves the news and college tabs, comments.aspx the comments tabs.
		s.route("news.aspx", r -> list(r, "NewsList", newest(s.where("news", "Type", r.s("cid"))), NEWS));
		s.route("comments.aspx", r -> list(r, "NewsList", newest(s.where("comment", "Type", r.s("cid"))), NEWS));
		s.route("newspics.aspx", r -> list(r, null, pictures(s, "83", "84", "85"), NEWS));
		s.route("collegepics.aspx", r -> list(r, null, pictures(s, "86", "87", "88", "89"), NEWS));
		s.route("quotes.aspx", r -> list(r, "QuotesList", s.where("quote", "Cid", r.s("cid")), QUOTE));
		// c = a pair's code: its stored history followed by its current price.
		s.route("charts.aspx", r -> {
			for (Map<String, String> q : s.t("quote")) {
				if (q.get("Code").equalsIgnoreCase(r.s("c"))) {
					String[] h = (q.get("History") + "," + q.get("PriceNow")).split(",");
					return BackendServer.file("image/png", chart(Arrays.stream(h).mapToDouble(Double::parseDouble).toArray()));
				}
			}
			return BackendServer.notFound();
		});
		s.route("info.aspx", r -> {
			Map<String, String> page = s.find("info", "Tid", r.s("tid"));
			return BackendServer.file("text/html; charset=utf-8", page == null ? null : page.get("Html").getBytes(UTF_8));
		});
		// type 1 = an article (news, college or comments) was read.
		s.route("visit.aspx", r -> {
			Map<String, String> n = s.find("news", "Id", r.s("id"));
			if (n == null) n = s.find("comment", "Id", r.s("id"));
			if (n == null || !r.s("type").equals("1")) return status(r, "0");
			n.put("VisitNum", String.valueOf(BackendServer.num(n.get("VisitNum")) + 1));
			return status(r, "1");
		});
		// cid = a shop category (main or sub, 0 = all); nearest first.
		s.route("ShopGeo.aspx", r -> {
			String cid = r.s("cid");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> shop : s.t("shop")) {
				if (cid.isEmpty() || cid.equals("0") || cid.equals(shop.get("CategoryPId")) || cid.equals(shop.get("CategoryId"))) {
					Map<String, String> m = new LinkedHashMap<>(shop);
					m.put("Distance", BackendServer.distance(r, shop));
					rows.add(m);
				}
			}
			rows.sort(BackendServer.nearest(r));
			return list(r, "ShopList", rows, SHOP);
		});
		s.route("GetOneShop.aspx", r -> BackendServer.one(r, s.find("shop", "ShopAddress", r.s("address")), SHOP_ONE));
		s.route("feedbackandroid.aspx", r -> {
			if (r.s("content").isEmpty()) return status(r, "0");
			s.add("feedback", "C", r.s("c"), "Type", r.s("type"), "Content", r.s("content"), "AddDate", BackendServer.now());
			return status(r, "1");
		});
		s.route("GetVersion.aspx", r -> BackendServer.results(r, "Status", s.find("setting", "Name", "versionCode").get("Value"),
				"Url", "{base}/download/" + s.find("setting", "Name", "apk").get("Value")));
		s.route("config.aspx", r -> {
			Map<String, String> c = s.find("config", "Name", r.s("name"));
			return c == null ? BackendServer.notFound() : BackendServer.json(r, c.get("Text"));
		});
		s.route("download/", r -> BackendServer.file("application/vnd.android.package-archive",
				r.name.equals(s.find("setting", "Name", "apk").get("Value")) ? BackendServer.resource(r.name) : null));
		// Sent as octet-stream: Android's URLConnection.getContent() hands back the stream for any type, as
		// the app's Html image getters expect, while the JVM's turns image/png into an AWT image producer.
		s.route("img/", r -> BackendServer.file("application/octet-stream", r.name.endsWith(".png") ? BackendServer.resource(r.name) : null));
	}
}

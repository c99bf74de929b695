/*
 * Gives each resource that res defines the id its R.java field holds. It reads R.java, maps every
 * nested class except styleable to its hex int fields, then scans each res subdirectory for
 * type/name pairs. Non-values files count by file name, and values files count by named tags. It
 * adds each R.id field as an id item unless res already declares it. Every defined resource that
 * has a matching R field then gets a public line, and both files are written only at the end.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: gives every resource that res/ defines the id that the committed R.java holds.
 * Usage: java PublicXml.java R.java RES_DIR. Writes RES_DIR/values/zz_public.xml (public
 * declarations) and RES_DIR/values/zz_ids.xml (every R.id as an id item).
 */
public class PublicXml {
	public static void main(String[] args) throws IOException {
		String r = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
		File res = new File(args[1]);
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		// The lazy body stops at the first newline followed by one tab and a brace, so nested
		// class closings in R.java must sit at exactly one tab.
		Matcher cls = Pattern.compile("static final class (\\w+) \\{(.*?)\\n\\t\\}", Pattern.DOTALL).matcher(r);
		while (cls.find()) {
			if (cls.group(1).equals("styleable")) continue;
			Map<String, String> fields = new LinkedHashMap<>();
			Matcher f = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);").matcher(cls.group(2));
			while (f.find()) fields.put(f.group(1), f.group(2));
			ids.put(cls.group(1), fields);
		}
		Set<String> defined = new TreeSet<>();
		Set<String> definedIds = new TreeSet<>();
		Pattern value = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|item|attr|bool|integer)\\s[^>]*?name=\"([^\"]+)\"[^>]*>");
		Pattern type = Pattern.compile("type=\"(\\w+)\"");
		for (File dir : res.listFiles()) {
			// Drops any qualifier, so drawable-hdpi becomes drawable and values-v21 becomes
			// values.
			String t = dir.getName().replaceFirst("-.*", "");
			for (File file : dir.listFiles()) {
				if (!t.equals("values")) {
					// Strips the extension and any nine-patch .9, so bg.9.png under drawable-hdpi
					// yields drawable/bg.
					defined.add(t + "/" + file.getName().replaceFirst("(\\.9)?\\.\\w+$", ""));
					continue;
				}
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				Matcher m = value.matcher(text);
				while (m.find()) {
					String kind = m.group(1);
					if (kind.equals("item")) {
						// An item with no type attribute, such as a style's item
						// name="android:textColor", is skipped.
						Matcher tm = type.matcher(m.group(0));
						if (!tm.find()) continue;
						kind = tm.group(1);
						if (kind.equals("id")) definedIds.add(m.group(2));
					} else if (kind.endsWith("array")) {
						kind = "array";
					}
					defined.add(kind + "/" + m.group(2));
				}
			}
		}
		StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String name : ids.get("id").keySet()) {
			// add returns false for ids res already declares, so only the missing ones are
			// written.
			if (definedIds.add(name)) idXml.append("\t<item type=\"id\" name=\"").append(name).append("\"/>\n");
			defined.add("id/" + name);
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String d : defined) {
			String t = d.substring(0, d.indexOf('/'));
			String name = d.substring(t.length() + 1);
			Map<String, String> fields = ids.get(t);
			// A dotted style name is looked up with underscores, so Theme.Main looks for
			// Theme_Main; a resource with no field gets no public line.
			String id = fields == null ? null : fields.get(name.replace('.', '_'));
			if (id != null) {
				pub.append("\t<public type=\"").append(t).append("\" name=\"").append(name)
						.append("\" id=\"").append(id).append("\"/>\n");
			}
		}
		Files.write(new File(res, "values/zz_ids.xml").toPath(), (idXml + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(res, "values/zz_public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}
}

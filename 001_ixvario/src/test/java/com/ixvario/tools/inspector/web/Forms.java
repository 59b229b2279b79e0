package com.ixvario.tools.inspector.web;

import static org.junit.Assert.assertTrue;

import com.ixvario.tools.inspector.InspectorServer;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

/** Opens inspector tabs, reads links and forms from a rendered page or an Ajax reply, and posts a form as the browser does. */
public final class Forms {

	/**
	 * The lazy body ends at the first </form>, so a form nested in another is cut short.
	 */
	private static final Pattern FORM = Pattern.compile("<form[^>]* action=['\"]([^'\"]*)['\"][^>]*>(.*?)</form>", Pattern.DOTALL);
	private static final Pattern FIELD = Pattern.compile("<input([^>]*)>|<select([^>]*)>(.*?)</select>", Pattern.DOTALL);

	private Forms() {
	}

	/** The markup of a page, or of an Ajax reply with its JSON escapes undone. */
	public static String html(HttpResponse<String> reply) {
		// Undoes only \/, \" and \n; other JSON escapes stay in the text.
		return reply.body().replace("\\/", "/").replace("\\\"", "\"").replace("\\n", "\n");
	}

	/** The first link whose address contains the given text. */
	public static String href(String html, String part) {
		// Quoted, so the part matches literally.
		Matcher link = Pattern.compile("href=['\"]([^'\"]*" + Pattern.quote(part) + "[^'\"]*)['\"]").matcher(html);
		assertTrue(part, link.find());
		return link.group(1);
	}

	/**
	 * Posts (Ajax) the first form with this action whose markup contains marker, with the values it shows (t:formdata
	 * among them); each change "prefix=value" sets the fields whose name starts with prefix (a regex), or adds one (a submit).
	 */
	public static HttpResponse<String> submit(String html, String action, String marker, String... changes) throws Exception {
		Matcher form = FORM.matcher(html);
		// Skips forms until both the action and the marker match; an empty marker takes the first
		// form with that action.
		do {
			assertTrue(action + " " + marker, form.find());
		} while (!form.group(1).equals(action) || !form.group(2).contains(marker));
		// Keeps the page's field order in the posted body.
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher field = FIELD.matcher(form.group(2));
		while (field.find()) {
			// A select posts its last selected option, or its first option when none is selected.
			// Submit inputs are left out, since only the clicked one is sent.
			if (field.group(1) == null)
				fields.put(attr(field.group(2), "name"), attr(field.group(3).replaceAll("(?s).*(<option[^>]*selected[^>]*>).*", "$1"), "value"));
			else if (!field.group(1).contains("type='submit'") && !field.group(1).contains("type=\"submit\""))
				fields.put(attr(field.group(1), "name"), attr(field.group(1), "value"));
		}
		for (String change : changes) {
			// The limit of 2 lets a value hold '='; a change with no '=' fails on nameValue[1].
			String[] nameValue = change.split("=", 2);
			boolean set = false;
			// lookingAt anchors only at the start of the name, so every field with that prefix is
			// set.
			for (Map.Entry<String, String> known : fields.entrySet())
				if (Pattern.compile(nameValue[0]).matcher(known.getKey()).lookingAt()) {
					known.setValue(nameValue[1]);
					set = true;
				}
			if (!set)
				fields.put(nameValue[0], nameValue[1]);
		}
		StringBuilder body = new StringBuilder();
		fields.forEach((name, value) -> body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
				.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8)));
		return InspectorServer.post(form.group(1), "application/x-www-form-urlencoded", body.toString());
	}

	/** The URI of the hardware tree node with this label. */
	public static String uri(String label) throws Exception {
		return uri(new JSONObject(InspectorServer.get("/index:retrievehardware").body()).getJSONArray("items"), label);
	}

	/** Opens the inspector tab of the tree node with this label, as a click in the tree does. */
	public static String open(String label) throws Exception {
		return html(InspectorServer.post("/index:updatehardwareinspector", "application/x-www-form-urlencoded",
				"uri=" + URLEncoder.encode(uri(label), StandardCharsets.UTF_8)));
	}

	private static String uri(JSONArray items, String label) {
		String uri = null;
		for (int i = 0; i < items.length() && uri == null; i++) {
			JSONObject item = items.getJSONObject(i);
			// Depth first; the first label match wins, and null means no node has it.
			uri = item.getString("label").equals(label) ? item.getString("uri") : item.has("children") ? uri(item.getJSONArray("children"), label) : null;
		}
		return uri;
	}

	private static String attr(String tag, String name) {
		Matcher value = Pattern.compile(" " + name + "=['\"]([^'\"]*)['\"]").matcher(tag);
		return value.find() ? value.group(1) : "";
	}
}

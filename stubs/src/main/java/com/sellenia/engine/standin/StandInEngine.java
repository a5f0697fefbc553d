/*
 * Stands in for the Sellenia Positioning Engine server, which the site-survey program (File > Open
 * from / Save to Engine, the EPE RSSI scanner) and the engine SDK samples talk to over HTTP; the
 * server itself is not available. It serves, on localhost only, the requests those clients make
 * under /epe, in the formats their parsers read: XML replies (<response><TYPE><key>value</key>...),
 * key-value streams (TYPE key=len:value ...\r\n), Basic authentication as admin/admin. State is
 * kept in memory: models saved to it (their maps and zones are read from the .esx), tag groups,
 * tag menus, rules and events. Two tags are simulated: once a second each moves around the first
 * map of the active model, reports a scan (posreason 3, 1 for a button press every 10 s, 13 with
 * menu item 1 on the menu-capable tag) and an RSSI scan of the model's access points.
 *
 * Usage: StandInEngine PORT [project.esx]   (the project becomes the active model)
 */
package com.sellenia.engine.standin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInEngine {

    /** One message: a type and ordered properties; a key may repeat. */
    static class Msg {
        final String type;
        final List<String[]> props = new ArrayList<String[]>();

        Msg(String type) {
            this.type = type;
        }

        Msg add(String key, Object value) {
            if (value != null) {
                props.add(new String[] { key, String.valueOf(value) });
            }
            return this;
        }
    }

    static class MapInfo {
        int id;
        String name;
        double pixelsPerMeter;
        byte[] image;
        int width = 100, height = 100;
    }

    static class ZoneInfo {
        int id, mapId;
        String name;
        final List<double[]> points = new ArrayList<double[]>();
    }

    static class Model {
        int id, version;
        String name, description, type, createdOn, modifiedOn;
        byte[] data;
        final List<MapInfo> maps = new ArrayList<MapInfo>();
        final List<ZoneInfo> zones = new ArrayList<ZoneInfo>();
        final List<String[]> accessPoints = new ArrayList<String[]>(); // mac, channel
    }

    static class Tag {
        final String mac, name, type;
        final Set<Long> groups = new LinkedHashSet<Long>();
        final List<String> commands = new ArrayList<String>();
        final List<Msg> scans = new ArrayList<Msg>();
        long menuId;
        Msg position;
        ZoneInfo zone;

        Tag(String mac, String name, String type) {
            this.mac = mac;
            this.name = name;
            this.type = type;
        }
    }

    static class Rule {
        long id;
        String name, description, label, ruleClass = "user";
        final Set<Integer> scanReasons = new LinkedHashSet<Integer>();
        String enterZone;
    }

    static class Stream {
        final boolean events;
        final Map<String, List<String>> filter;
        final BlockingQueue<Msg> queue = new LinkedBlockingQueue<Msg>();

        Stream(boolean events, Map<String, List<String>> filter) {
            this.events = events;
            this.filter = filter;
        }
    }

    private static final Msg END = new Msg("END");

    private final HttpServer server;
    private final ScheduledExecutorService clock;
    private final Map<Integer, Model> models = new LinkedHashMap<Integer, Model>();
    private final List<Tag> tags = new ArrayList<Tag>();
    private final Map<Long, String[]> groups = new LinkedHashMap<Long, String[]>(); // name, description
    private final Map<Long, Msg> menus = new LinkedHashMap<Long, Msg>();
    private final Map<Long, Rule> rules = new LinkedHashMap<Long, Rule>();
    private final List<Msg> history = new ArrayList<Msg>();
    private final List<Stream> streams = new CopyOnWriteArrayList<Stream>();
    private Model active;
    private long nextId = 100;
    private long tick;

    public StandInEngine(int port, long tickMillis) throws IOException {
        tags.add(new Tag("00:18:8E:20:00:01", "Tag 1", "T301B"));
        tags.add(new Tag("00:18:8E:00:00:02", "Tag 2", "T301"));
        Rule system = new Rule();
        system.id = 1;
        system.name = "System events";
        system.ruleClass = "system";
        rules.put(system.id, system);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpContext context = server.createContext("/epe/", this::handle);
        context.setAuthenticator(new BasicAuthenticator("engine") {
            public boolean checkCredentials(String user, String password) {
                return "admin".equals(user) && "admin".equals(password);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "engine clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleAtFixedRate(this::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        clock.shutdownNow();
        for (Stream s : streams) {
            s.queue.offer(END);
        }
        server.stop(0);
    }

    /** Stores a project file as a model and makes it the active one. */
    public synchronized void load(File esx) throws IOException {
        Model m = store(esx.getName(), "esx", "", Files.readAllBytes(esx.toPath()));
        active = m;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: StandInEngine PORT [project.esx]");
            System.exit(1);
        }
        StandInEngine engine = new StandInEngine(Integer.parseInt(args[0]), 1000);
        if (args.length > 1) {
            engine.load(new File(args[1]));
        }
        System.out.println("Stand-in positioning engine on http://localhost:" + engine.getPort() + "/epe");
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, List<String>> p = params(ex);
            String path = ex.getRequestURI().getPath().substring("/epe".length());
            if (path.equals("/pos/stream") || path.equals("/eve/eventstream")) {
                stream(ex, new Stream(path.startsWith("/eve"), p));
                return;
            }
            if (path.equals("/mod/modeldownload") && "native".equals(first(p, "format"))) {
                byte[] data;
                synchronized (this) {
                    data = model(p).data;
                }
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
                return;
            }
            List<Msg> reply;
            synchronized (this) {
                reply = answer(path, p);
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = xml(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (NotFound e) {
            // the engine's own error code for an unknown item
            ex.sendResponseHeaders(600, -1);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what);
        }
    }

    private List<Msg> answer(String path, Map<String, List<String>> p) throws IOException {
        List<Msg> out = new ArrayList<Msg>();
        switch (path) {
        case "/sys/_status":
            out.add(new Msg("STATUS").add("servertime", System.currentTimeMillis()).add("latestesxversion", "1.4"));
            break;
        case "/mod/modellist":
            for (Model m : models.values()) {
                if (!p.containsKey("modelid") || first(p, "modelid").equals("" + m.id)) {
                    out.add(describe(m));
                }
            }
            break;
        case "/mod/modelupload":
            out.add(describe(store(first(p, "name"), first(p, "type"), first(p, "description"),
                    Base64.getDecoder().decode(first(p, "data_b").trim()))));
            break;
        case "/mod/modelsetactive":
            active = model(p);
            event(1, new Msg("ACTIVEMODELCHANGED").add("activemodelid", active.id));
            break;
        case "/mod/modelgetactive":
            if (active != null) {
                out.add(describe(active));
            }
            break;
        case "/mod/modeldownload":
            Model d = model(p);
            out.add(new Msg("MODEL").add("modelid", d.id).add("type", d.type)
                    .add("data_b", Base64.getEncoder().encodeToString(d.data)));
            break;
        case "/mod/modelbrowse":
            Model b = model(p);
            for (MapInfo map : b.maps) {
                out.add(new Msg("MAP").add("mapid", map.id).add("mapname", map.name)
                        .add("scale", map.pixelsPerMeter > 0 ? 1000 / map.pixelsPerMeter : 0));
            }
            for (ZoneInfo z : b.zones) {
                StringBuilder polygon = new StringBuilder();
                for (double[] point : z.points) {
                    polygon.append(polygon.length() == 0 ? "" : ";").append(point[0]).append(",").append(point[1]);
                }
                out.add(new Msg("ZONE").add("zoneid", z.id).add("zonename", z.name).add("mapid", z.mapId)
                        .add("polygon", polygon));
            }
            break;
        case "/mod/mapview":
            MapInfo map = map(model(p), Integer.parseInt(first(p, "mapid")));
            byte[] image = map.image;
            if ("png".equals(first(p, "format"))) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(ImageIO.read(new ByteArrayInputStream(image)), "png", png);
                image = png.toByteArray();
            }
            out.add(new Msg("MAP").add("mapid", map.id).add("data_b", Base64.getEncoder().encodeToString(image)));
            break;
        case "/pos/taglist":
            int pageSize = p.containsKey("pagesize") ? Integer.parseInt(first(p, "pagesize")) : Integer.MAX_VALUE;
            for (Tag t : tags) {
                if (matches(t, t.position, p) && (!p.containsKey("tagmenuid") || first(p, "tagmenuid").equals("" + t.menuId))
                        && out.size() < pageSize) {
                    out.add(tagMsg(t));
                }
            }
            break;
        case "/eng/rssi":
            Tag rt = tag(first(p, "tagmac"));
            long start = p.containsKey("starttime") ? Long.parseLong(first(p, "starttime")) : 0;
            for (Msg scan : rt.scans) {
                if (Long.parseLong(value(scan, "timestamp")) >= start) {
                    out.add(scan);
                }
            }
            break;
        case "/cfg/taggroupcreate":
            long gid = nextId++;
            groups.put(gid, new String[] { first(p, "name"), first(p, "description") });
            out.add(new Msg("TAGGROUP").add("taggroupid", gid));
            event(1, new Msg("TAGGROUPCHANGED").add("taggroupid", gid).add("action", "CREATED"));
            break;
        case "/cfg/taggrouplist":
            for (Map.Entry<Long, String[]> g : groups.entrySet()) {
                out.add(new Msg("TAGGROUP").add("taggroupid", g.getKey()).add("name", g.getValue()[0])
                        .add("description", g.getValue()[1]));
            }
            break;
        case "/cfg/taggroupdelete":
            long deleted = group(first(p, "taggroupid"));
            groups.remove(deleted);
            for (Tag t : tags) {
                t.groups.remove(deleted);
            }
            event(1, new Msg("TAGGROUPCHANGED").add("taggroupid", deleted).add("action", "DELETED"));
            break;
        case "/cfg/tagaddtogroups":
        case "/cfg/tagremovefromgroups":
            Tag gt = tag(first(p, "mac"));
            for (String id : all(p, "taggroupid")) {
                long g = group(id);
                if (path.equals("/cfg/tagaddtogroups")) {
                    gt.groups.add(g);
                } else {
                    gt.groups.remove(g);
                }
                event(1, new Msg("TAGGROUPCHANGED").add("taggroupid", g).add("mac", gt.mac).add("action", "MODIFIED"));
            }
            break;
        case "/cfg/taggetcapabilities":
            Tag ct = tag(first(p, "mac"));
            Msg caps = new Msg("TAG").add("mac", ct.mac).add("capability", "buzzer");
            if (ct.type.equals("T301B")) {
                caps.add("capability", "menu").add("capability", "display");
            }
            out.add(caps);
            break;
        case "/cfg/tagcommandadd":
            long tagId = Long.parseLong(first(p, "tagid"));
            for (Tag t : tags) {
                if (Long.parseLong(t.mac.replace(":", ""), 16) == tagId) {
                    t.commands.add(first(p, "cmd"));
                    System.out.println("command for " + t.mac + ": " + first(p, "cmd"));
                }
            }
            break;
        case "/msg/tagmenucreate":
            long mid = nextId++;
            menus.put(mid, new Msg("TAGMENU").add("tagmenuid", mid).add("name", first(p, "name"))
                    .add("description", first(p, "description")));
            out.add(menus.get(mid));
            break;
        case "/msg/tagmenulist":
            if (p.containsKey("tagmenuid")) {
                out.add(menu(first(p, "tagmenuid")));
            } else {
                out.addAll(menus.values());
            }
            break;
        case "/msg/tagmenuedit":
            menu(first(p, "tagmenuid"));
            long eid = Long.parseLong(first(p, "tagmenuid"));
            Msg edited = new Msg("TAGMENU").add("tagmenuid", eid).add("name", first(p, "name"))
                    .add("description", first(p, "description"));
            for (String item : all(p, "item")) {
                edited.add("item", item);
            }
            menus.put(eid, edited);
            break;
        case "/msg/tagmenudelete":
            menu(first(p, "tagmenuid"));
            menus.remove(Long.parseLong(first(p, "tagmenuid")));
            for (Tag t : tags) {
                if (("" + t.menuId).equals(first(p, "tagmenuid"))) {
                    t.menuId = 0;
                }
            }
            break;
        case "/msg/tagsetmenu":
            Tag mt = tag(first(p, "mac"));
            if (!"0".equals(first(p, "tagmenuid"))) {
                menu(first(p, "tagmenuid"));
            }
            mt.menuId = Long.parseLong(first(p, "tagmenuid"));
            break;
        case "/eve/rulecreate":
            Rule r = new Rule();
            r.id = nextId++;
            r.name = first(p, "name");
            r.description = first(p, "description");
            r.label = first(p, "label");
            for (String reasons : all(p, "scanreason")) {
                for (String reason : reasons.split(",")) {
                    r.scanReasons.add(Integer.valueOf(reason.trim()));
                }
            }
            r.enterZone = first(p, "enterzoneid");
            rules.put(r.id, r);
            out.add(new Msg("RULE").add("ruleid", r.id));
            break;
        case "/eve/rulelist":
            for (Rule each : rules.values()) {
                if ((!p.containsKey("label") || first(p, "label").equals(each.label))
                        && (!p.containsKey("ruleid") || all(p, "ruleid").contains("" + each.id))) {
                    out.add(new Msg("RULE").add("ruleid", each.id).add("name", each.name)
                            .add("description", each.description).add("label", each.label)
                            .add("class", each.ruleClass).add("status", "ACTIVE"));
                }
            }
            break;
        case "/eve/ruledelete":
            rules.remove(Long.parseLong(first(p, "ruleid")));
            break;
        case "/eve/rulepurge":
            history.removeIf(e -> value(e, "ruleid").equals(first(p, "ruleid")));
            break;
        case "/eve/historylist":
            for (Msg e : history) {
                Rule er = rules.get(Long.parseLong(value(e, "ruleid")));
                long time = Long.parseLong(value(e, "eventtime"));
                if ((!p.containsKey("ruleid") || all(p, "ruleid").contains(value(e, "ruleid")))
                        && (!p.containsKey("label") || er != null && first(p, "label").equals(er.label))
                        && (!p.containsKey("class") || er != null && first(p, "class").equals(er.ruleClass))
                        && (!p.containsKey("mac") || all(p, "mac").contains(value(e, "mac")))
                        && (!p.containsKey("since") || time >= Long.parseLong(first(p, "since")))
                        && (!p.containsKey("until") || time <= Long.parseLong(first(p, "until")))) {
                    out.add(e);
                }
            }
            if (p.containsKey("numlatest")) {
                out = new ArrayList<Msg>(out.subList(Math.max(0, out.size() - Integer.parseInt(first(p, "numlatest"))), out.size()));
            }
            break;
        default:
            return null;
        }
        return out;
    }

    private Model store(String name, String type, String description, byte[] data) throws IOException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Model m = null;
        for (Model each : models.values()) {
            if (each.name.equals(name)) {
                m = each;
            }
        }
        if (m == null) {
            m = new Model();
            m.id = (int) nextId++;
            m.name = name;
            m.createdOn = now;
            models.put(m.id, m);
        }
        m.version++;
        m.modifiedOn = now;
        m.type = type;
        m.description = description;
        m.data = data;
        m.maps.clear();
        m.zones.clear();
        m.accessPoints.clear();
        if ("esx".equals(type)) {
            readProject(m);
        }
        return m;
    }

    /** Reads the maps, zones and access points of an .esx project (a zip holding project.xml). */
    private static void readProject(Model m) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(m.data))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                entries.put(e.getName(), zip.readAllBytes());
            }
        }
        if (!entries.containsKey("project.xml")) {
            return;
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(entries.get("project.xml")));
        } catch (Exception e) {
            throw new IOException(e);
        }
        NodeList maps = doc.getElementsByTagName("map");
        for (int i = 0; i < maps.getLength(); i++) {
            Element e = (Element) maps.item(i);
            MapInfo map = new MapInfo();
            map.id = Integer.parseInt(e.getAttribute("id"));
            map.name = e.getAttribute("name");
            map.pixelsPerMeter = e.hasAttribute("pixelsPerMeter") ? Double.parseDouble(e.getAttribute("pixelsPerMeter")) : 0;
            map.image = entries.get("mapimage-" + map.id + ".img");
            BufferedImage image = map.image == null ? null : ImageIO.read(new ByteArrayInputStream(map.image));
            if (image != null) {
                map.width = image.getWidth();
                map.height = image.getHeight();
            }
            m.maps.add(map);
        }
        NodeList zones = doc.getElementsByTagName("zone");
        for (int i = 0; i < zones.getLength(); i++) {
            Element e = (Element) zones.item(i);
            Element area = (Element) e.getElementsByTagName("area").item(0);
            ZoneInfo zone = new ZoneInfo();
            zone.id = Integer.parseInt(e.getAttribute("id"));
            zone.name = e.getAttribute("name");
            zone.mapId = Integer.parseInt(area.getAttribute("mapId"));
            NodeList points = area.getElementsByTagName("point");
            for (int j = 0; j < points.getLength(); j++) {
                Element point = (Element) points.item(j);
                zone.points.add(new double[] { Double.parseDouble(point.getAttribute("x")), Double.parseDouble(point.getAttribute("y")) });
            }
            m.zones.add(zone);
        }
        NodeList aps = doc.getElementsByTagName("accessPointMeasurement");
        for (int i = 0; i < aps.getLength(); i++) {
            Element e = (Element) aps.item(i);
            m.accessPoints.add(new String[] { e.getAttribute("mac"), e.getAttribute("channel") });
        }
    }

    private static Msg describe(Model m) {
        return new Msg("MODEL").add("modelid", m.id).add("name", m.name).add("description", m.description)
                .add("createdon", m.createdOn).add("modifiedon", m.modifiedOn).add("type", m.type)
                .add("size", m.data.length).add("version", m.version);
    }

    private Model model(Map<String, List<String>> p) {
        Model m = models.get(Integer.valueOf(first(p, "modelid")));
        if (m == null) {
            throw new NotFound("model " + first(p, "modelid"));
        }
        return m;
    }

    private static MapInfo map(Model m, int id) {
        for (MapInfo map : m.maps) {
            if (map.id == id) {
                return map;
            }
        }
        throw new NotFound("map " + id);
    }

    private Tag tag(String mac) {
        for (Tag t : tags) {
            if (t.mac.equalsIgnoreCase(mac)) {
                return t;
            }
        }
        throw new NotFound("tag " + mac);
    }

    private long group(String id) {
        if (!groups.containsKey(Long.valueOf(id))) {
            throw new NotFound("tag group " + id);
        }
        return Long.parseLong(id);
    }

    private Msg menu(String id) {
        Msg menu = menus.get(Long.valueOf(id));
        if (menu == null) {
            throw new NotFound("tag menu " + id);
        }
        return menu;
    }

    private Msg tagMsg(Tag t) {
        Msg m = new Msg("TAG");
        if (t.position != null) {
            m.props.addAll(t.position.props);
        } else {
            m.add("mac", t.mac).add("name", t.name).add("type", t.type);
        }
        m.add("tagmenuid", t.menuId);
        for (Long g : t.groups) {
            m.add("taggroupid", g);
        }
        return m;
    }

    /** A tag passes when it meets every filter given: mac, tag group, map, zone, scan reason. */
    private static boolean matches(Tag t, Msg position, Map<String, List<String>> f) {
        boolean inGroup = !f.containsKey("taggroupid");
        for (String g : all(f, "taggroupid")) {
            inGroup |= t.groups.contains(Long.valueOf(g));
        }
        boolean macMatch = !f.containsKey("mac");
        for (String mac : all(f, "mac")) {
            macMatch |= t.mac.equalsIgnoreCase(mac);
        }
        return macMatch && inGroup && in(f, "mapid", position) && in(f, "zoneid", position) && in(f, "scanreason", position);
    }

    private static boolean in(Map<String, List<String>> f, String key, Msg position) {
        String own = position == null ? null : value(position, key.equals("scanreason") ? "posreason" : "pos" + key);
        return !f.containsKey(key) || own != null && all(f, key).contains(own);
    }

    // ---------------------------------------------------------------- simulation

    synchronized void tick() {
        long now = System.currentTimeMillis();
        tick++;
        for (int i = 0; i < tags.size(); i++) {
            Tag t = tags.get(i);
            int reason = tick % 10 == 5 ? 1 : tick % 10 == 8 && t.type.equals("T301B") ? 13 : 3;
            Msg pos = new Msg("POS").add("mac", t.mac).add("name", t.name).add("type", t.type).add("postime", now)
                    .add("posreason", reason).add("posfilter", "PASS").add("battery", 80);
            if (reason == 13) {
                pos.add("menuitem", 1);
            }
            MapInfo map = active == null || active.maps.isEmpty() ? null : active.maps.get(0);
            ZoneInfo zone = null;
            double x = 0, y = 0;
            if (map != null) {
                double angle = tick * 0.3 + i * 2;
                x = map.width / 2.0 + map.width / 3.0 * Math.cos(angle);
                y = map.height / 2.0 + map.height / 3.0 * Math.sin(angle);
                for (ZoneInfo z : active.zones) {
                    Path2D.Double polygon = new Path2D.Double();
                    for (double[] point : z.points) {
                        if (polygon.getCurrentPoint() == null) {
                            polygon.moveTo(point[0], point[1]);
                        } else {
                            polygon.lineTo(point[0], point[1]);
                        }
                    }
                    if (z.mapId == map.id && polygon.getCurrentPoint() != null && polygon.contains(x, y)) {
                        zone = z;
                    }
                }
                pos.add("posx", (int) x).add("posy", (int) y).add("posmodelid", active.id).add("posmapid", map.id)
                        .add("posmapname", map.name).add("posquality", 80);
                if (zone != null) {
                    pos.add("poszoneid", zone.id).add("poszonename", zone.name);
                }
            }
            ZoneInfo previous = t.zone;
            t.zone = zone;
            t.position = map == null ? null : pos;
            if (map != null) {
                publish(false, t, pos);
            }
            for (Rule r : rules.values()) {
                if (r.scanReasons.contains(reason)) {
                    event(r.id, copy("SCAN", pos).add("batterylevel", 80));
                }
                if (r.enterZone != null && zone != null && zone != previous
                        && (r.enterZone.equals("any") || r.enterZone.equals("" + zone.id))) {
                    Msg entered = copy("ZONEENTERED", pos).add("eventquality", 80);
                    if (previous != null) {
                        entered.add("oldzoneid", previous.id).add("oldzonename", previous.name);
                    }
                    event(r.id, entered);
                }
            }
            Msg scan = new Msg("RSSI").add("timestamp", now).add("mac", t.mac).add("devicevendor", "Sellenia")
                    .add("devicechipset", t.type);
            List<String[]> aps = active == null || active.accessPoints.isEmpty()
                    ? java.util.Arrays.asList(new String[] { "00:0b:86:00:00:01", "1" }, new String[] { "00:0b:86:00:00:02", "6" },
                            new String[] { "00:0b:86:00:00:03", "11" })
                    : active.accessPoints;
            for (int j = 0; j < aps.size(); j++) {
                double distance = map == null ? 10 * (j + 1)
                        : Math.hypot(x - map.width * (j + 1.0) / (aps.size() + 1), y - map.height / 2.0)
                                / (map.pixelsPerMeter > 0 ? map.pixelsPerMeter : 10);
                scan.add("apmac", aps.get(j)[0]).add("reltimestamp", -10 * (aps.size() - j))
                        .add("rssi", (int) Math.round(-30 - 20 * Math.log10(1 + distance))).add("channel", aps.get(j)[1]);
            }
            t.scans.add(scan);
            if (t.scans.size() > 100) {
                t.scans.remove(0);
            }
        }
    }

    private static Msg copy(String type, Msg from) {
        Msg m = new Msg(type);
        m.props.addAll(from.props);
        return m;
    }

    private void event(long ruleId, Msg e) {
        e.props.add(0, new String[] { "eventtime", "" + System.currentTimeMillis() });
        e.props.add(0, new String[] { "ruleid", "" + ruleId });
        history.add(e);
        if (history.size() > 1000) {
            history.remove(0);
        }
        Rule r = rules.get(ruleId);
        for (Stream s : streams) {
            if (s.events && (!s.filter.containsKey("ruleid") && !s.filter.containsKey("label") && !s.filter.containsKey("class")
                    || all(s.filter, "ruleid").contains("" + ruleId) || all(s.filter, "label").contains(r.label)
                    || all(s.filter, "class").contains(r.ruleClass))) {
                s.queue.offer(e);
            }
        }
    }

    private void publish(boolean events, Tag t, Msg m) {
        for (Stream s : streams) {
            if (s.events == events && matches(t, m, s.filter)) {
                s.queue.offer(m);
            }
        }
    }

    /** Sends the stream's messages in the key-value form until the client goes away. */
    private void stream(HttpExchange ex, Stream s) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        // an empty line (which readers skip) sends the headers and a first chunk at once
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        synchronized (this) {
            if (!s.events) {
                for (Tag t : tags) {
                    if (t.position != null && matches(t, t.position, s.filter)) {
                        s.queue.offer(t.position);
                    }
                }
            }
            streams.add(s);
        }
        try {
            for (Msg m; (m = s.queue.take()) != END;) {
                out.write(keyValue(m));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the stream
        } finally {
            streams.remove(s);
        }
    }

    // ---------------------------------------------------------------- formats

    private static Map<String, List<String>> params(HttpExchange ex) throws Exception {
        Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), k -> new ArrayList<String>())
                            .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        InputStream in = ex.getRequestBody();
        byte[] body = in.readAllBytes();
        if (body.length > 0) {
            // <request><TYPE><key>value</key>...</TYPE>...</request>
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
            NodeList msgs = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < msgs.getLength(); i++) {
                NodeList props = msgs.item(i).getChildNodes();
                for (int j = 0; j < props.getLength(); j++) {
                    Node prop = props.item(j);
                    if (prop.getNodeType() == Node.ELEMENT_NODE) {
                        p.computeIfAbsent(prop.getNodeName(), k -> new ArrayList<String>()).add(prop.getTextContent());
                    }
                }
            }
        }
        return p;
    }

    private static String first(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        return values == null ? null : values.get(0);
    }

    private static List<String> all(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        return values == null ? new ArrayList<String>() : values;
    }

    private static String value(Msg m, String key) {
        for (String[] prop : m.props) {
            if (prop[0].equals(key)) {
                return prop[1];
            }
        }
        return null;
    }

    private static String xml(List<Msg> msgs) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        for (Msg m : msgs) {
            b.append("<").append(m.type).append(">\n");
            for (String[] prop : m.props) {
                b.append("  <").append(prop[0]).append(">").append(escape(prop[1])).append("</").append(prop[0]).append(">\n");
            }
            b.append("</").append(m.type).append(">\n");
        }
        return b.append("</response>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] keyValue(Msg m) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(m.type.getBytes(StandardCharsets.UTF_8));
        for (String[] prop : m.props) {
            byte[] value = prop[1].getBytes(StandardCharsets.UTF_8);
            b.write((" " + prop[0] + "=" + value.length + ":").getBytes(StandardCharsets.UTF_8));
            b.write(value);
        }
        b.write("\r\n".getBytes(StandardCharsets.UTF_8));
        return b.toByteArray();
    }
}

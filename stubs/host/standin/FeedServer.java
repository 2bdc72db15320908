// Stand-in for the remote football feed (fotmobweb.appspot.com, data.fotmob.com, images.fotmob.com): computes every answer from /feed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

    private static final DateTimeFormatter FORMATO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0000'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter FORMATO_NOTICIA =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter FORMATO_DIA = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final List<String> SIN_JUGAR = Arrays.asList("NotStarted", "Cancelled", "Postponed");
    private static final List<String> SIN_SEGUNDO_TIEMPO = Arrays.asList("FirstHalf", "Pause");
    private static final List<String> CON_PENALES = Arrays.asList("AfterPenalties", "PenaltiesAreHappening");
    private static final List<String> TERMINADOS = Arrays.asList("Finished", "AfterExtraTime", "AfterPenalties");
    private static final List<String> POSICIONES = Arrays.asList("Keeper", "Defender", "Midfielder", "Attacker");

    // Tipos de jugada: tipo en feed.json -> {type en /rest/matches/<id>, IncidentCode, texto es, texto en}
    private static final Map<String, String[]> TIPOS = new HashMap<String, String[]>();
    static {
        TIPOS.put("Goal", new String[]{"Goal", "G", "Gol de %s", "Goal by %s"});
        TIPOS.put("OwnGoal", new String[]{"OwnGoal", "OG", "Gol en propia puerta de %s", "Own goal by %s"});
        TIPOS.put("Penalty", new String[]{"Penalty", "PG", "Gol de penal de %s", "Penalty goal by %s"});
        TIPOS.put("MissedPenalty", new String[]{"MissedPenalty", "PM", "Penal fallado por %s", "Penalty missed by %s"});
        TIPOS.put("YellowCard", new String[]{"YellowCard", "YC", "Tarjeta amarilla para %s", "Yellow card for %s"});
        TIPOS.put("RedCard", new String[]{"RedCard", "RC", "Tarjeta roja para %s", "Red card for %s"});
        TIPOS.put("RedCardTwoYellow", new String[]{"RedCardTwoYellow", "RC", "Segunda amarilla y roja para %s", "Second yellow and red card for %s"});
        TIPOS.put("Substitution", new String[]{"Substitution", "SI", "Cambio: entra %s, sale %s", "Substitution: %s on, %s off"});
        TIPOS.put("HalfTime", new String[]{"momento", "HT", "Final del primer tiempo", "Half time"});
        TIPOS.put("FullTime", new String[]{"momento", "FT", "Final del partido", "Full time"});
    }

    private static final Pattern P_PARTIDO = Pattern.compile("/rest/matches/(\\d+)");
    private static final Pattern P_LIGA = Pattern.compile("/rest/leagues/(\\d+)/(matches|topscorer|topassists|table)");
    private static final Pattern P_EQUIPO = Pattern.compile("/rest/team/(\\d+)");
    private static final Pattern P_MINUTO = Pattern.compile("/webcl/ltc/gsm/(\\d+)_(\\w+)\\.json");

    private final HttpServer server;
    private final Map<Integer, JSONObject> ligas = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> equipos = new HashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> jugadores = new HashMap<Integer, JSONObject>();
    private final Map<Integer, Integer> equipoDeJugador = new HashMap<Integer, Integer>();
    private final List<JSONObject> partidos = new ArrayList<JSONObject>();
    private final JSONObject clubes;
    private final JSONArray noticias;

    private FeedServer(JSONObject datos) throws IOException, JSONException {
        JSONArray l = datos.getJSONArray("ligas");
        for (int i = 0; i < l.length(); i++) ligas.put(l.getJSONObject(i).getInt("id"), l.getJSONObject(i));
        JSONArray e = datos.getJSONArray("equipos");
        for (int i = 0; i < e.length(); i++) {
            JSONObject equipo = e.getJSONObject(i);
            equipos.put(equipo.getInt("id"), equipo);
            JSONArray plantilla = equipo.optJSONArray("plantilla");
            for (int j = 0; plantilla != null && j < plantilla.length(); j++) {
                jugadores.put(plantilla.getJSONObject(j).getInt("id"), plantilla.getJSONObject(j));
                equipoDeJugador.put(plantilla.getJSONObject(j).getInt("id"), equipo.getInt("id"));
            }
        }
        JSONArray p = datos.getJSONArray("partidos");
        for (int i = 0; i < p.length(); i++) partidos.add(p.getJSONObject(i));
        clubes = datos.getJSONObject("clubes");
        noticias = datos.getJSONArray("noticias");
        // Serves plain HTTP on the loopback address and an ephemeral port, not HTTPS on the feed's
        // own hosts. start publishes the resulting base URL in the futbolsport.feed system
        // property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::atender);
    }

    public static FeedServer start() {
        try (InputStream in = FeedServer.class.getResourceAsStream("/feed.json")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            FeedServer feed = new FeedServer(new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8)));
            feed.server.start();
            System.setProperty("futbolsport.feed", feed.baseUrl());
            return feed;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("No se pudo iniciar el feed", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void atender(HttpExchange ex) throws IOException {
        int codigo = 200;
        String cuerpo;
        try {
            // Each answer is built per request from feed.json against the current time cut to the
            // minute. Kick-off times, match days and news ages therefore move with the clock,
            // unlike a live feed whose dates stay fixed.
            Object respuesta = responder(ex.getRequestURI().getPath(), parametros(ex.getRequestURI().getRawQuery()),
                    Instant.now().truncatedTo(ChronoUnit.MINUTES));
            if (respuesta == null || !"GET".equals(ex.getRequestMethod())) {
                codigo = 404;
                cuerpo = "{\"error\":\"not found\"}";
            } else {
                cuerpo = respuesta.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            codigo = 500;
            cuerpo = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (query == null) return q;
        for (String par : query.split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            q.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private Object responder(String ruta, Map<String, String> q, Instant ahora) throws JSONException {
        Matcher m;
        if (ruta.equals("/rest/matches")) return partidosDelDia(0, q, ahora);
        if (ruta.equals("/rest/news")) return noticias(ahora);
        if ((m = P_PARTIDO.matcher(ruta)).matches()) {
            JSONObject p = partido(Integer.parseInt(m.group(1)));
            return p == null ? null : detalle(p, ahora);
        }
        if ((m = P_MINUTO.matcher(ruta)).matches()) {
            JSONObject p = partido(Integer.parseInt(m.group(1)));
            return p == null ? null : minutoAMinuto(p, m.group(2), ahora);
        }
        if ((m = P_EQUIPO.matcher(ruta)).matches()) return equipo(Integer.parseInt(m.group(1)), ahora);
        if ((m = P_LIGA.matcher(ruta)).matches()) {
            int liga = Integer.parseInt(m.group(1));
            if (!ligas.containsKey(liga)) return null;
            switch (m.group(2)) {
                case "matches":
                    return "flat".equals(q.get("format")) ? calendario(liga, ahora) : partidosDelDia(liga, q, ahora);
                case "topscorer":
                    return lideres(liga, false, max(q));
                case "topassists":
                    return lideres(liga, true, max(q));
                default:
                    return tabla(liga);
            }
        }
        return null;
    }

    private static int max(Map<String, String> q) {
        try {
            return Integer.parseInt(q.get("max"));
        } catch (RuntimeException e) {
            return 10;
        }
    }

    private JSONObject partido(int id) {
        for (JSONObject p : partidos) if (p.optInt("id") == id) return p;
        return null;
    }

    // ---- fechas ----

    private static Instant inicio(JSONObject p, Instant ahora) {
        if (p.has("minutos")) return ahora.plus(p.optInt("minutos"), ChronoUnit.MINUTES);
        if (p.has("fecha")) return LocalDateTime.parse(p.optString("fecha")).toInstant(ZoneOffset.UTC);
        return LocalDate.now(ZoneOffset.UTC).plusDays(p.optInt("dia"))
                .atTime(LocalTime.parse(p.optString("hora"))).toInstant(ZoneOffset.UTC);
    }

    /** Día local (offset en minutos al oeste de UTC) del partido; los de "minutos" son siempre del día en curso. */
    private static LocalDate diaLocal(JSONObject p, Instant ahora, int offset) {
        Instant cuando = p.has("minutos") ? ahora : inicio(p, ahora);
        return LocalDateTime.ofInstant(cuando, ZoneOffset.UTC).minusMinutes(offset).toLocalDate();
    }

    private List<JSONObject> ordenados(List<JSONObject> lista, final Instant ahora) {
        Collections.sort(lista, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return inicio(a, ahora).compareTo(inicio(b, ahora));
            }
        });
        return lista;
    }

    // ---- partidos ----

    private JSONArray partidosDelDia(int soloLiga, Map<String, String> q, Instant ahora) throws JSONException {
        LocalDate dia;
        int offset;
        try {
            dia = LocalDate.parse(q.get("date"), FORMATO_DIA);
            offset = q.containsKey("timeZoneOffset") ? Integer.parseInt(q.get("timeZoneOffset")) : 0;
        } catch (RuntimeException e) {
            return null;
        }
        JSONArray r = new JSONArray();
        for (int liga : ligas.keySet()) {
            if (soloLiga != 0 && liga != soloLiga) continue;
            List<JSONObject> delDia = new ArrayList<JSONObject>();
            for (JSONObject p : partidos)
                if (p.optInt("liga") == liga && diaLocal(p, ahora, offset).equals(dia)) delDia.add(p);
            if (delDia.isEmpty()) continue;
            JSONArray matches = new JSONArray();
            for (JSONObject p : ordenados(delDia, ahora)) matches.put(partidoJson(p, ahora));
            r.put(new JSONObject().put("league", ligaJson(liga)).put("matches", matches));
        }
        return r;
    }

    private JSONObject calendario(int liga, Instant ahora) throws JSONException {
        List<JSONObject> deLiga = new ArrayList<JSONObject>();
        for (JSONObject p : partidos) if (p.optInt("liga") == liga) deLiga.add(p);
        JSONArray flat = new JSONArray();
        for (JSONObject p : ordenados(deLiga, ahora)) flat.put(partidoJson(p, ahora));
        return new JSONObject().put("flatmatches", flat);
    }

    private JSONObject ligaJson(int id) throws JSONException {
        JSONObject liga = ligas.get(id);
        return new JSONObject().put("id", id).put("name", liga.getString("nombre")).put("parentId", liga.optInt("padre", 0));
    }

    private JSONObject equipoCorto(int id) throws JSONException {
        return new JSONObject().put("id", id).put("name", equipos.get(id).getString("nombre"));
    }

    private JSONObject partidoJson(JSONObject p, Instant ahora) throws JSONException {
        String estado = p.getString("estado");
        Instant inicio = inicio(p, ahora);
        JSONObject o = new JSONObject()
                .put("id", p.getInt("id"))
                .put("league", ligaJson(p.getInt("liga")))
                .put("homeTeam", equipoCorto(p.getInt("local")))
                .put("awayTeam", equipoCorto(p.getInt("visita")))
                .put("statusOfMatch", estado)
                .put("matchDateEx", FORMATO.format(inicio));
        if (SIN_JUGAR.contains(estado)) return o;
        int[] goles = marcador(jugadas(p));
        int[] penales = penales(p);
        o.put("homeScore", goles[0] + penales[0]).put("awayScore", goles[1] + penales[1]);
        o.put("startedTime", FORMATO.format(inicio));
        if (!SIN_SEGUNDO_TIEMPO.contains(estado))
            o.put("startedTimeSecondHalf", FORMATO.format(inicio.plus(60, ChronoUnit.MINUTES)));
        if (CON_PENALES.contains(estado)) o.put("penaltiesHome", penales[0]).put("penaltiesAway", penales[1]);
        return o;
    }

    private static int[] penales(JSONObject p) {
        JSONArray pen = p.optJSONArray("penales");
        return pen == null ? new int[]{0, 0} : new int[]{pen.optInt(0), pen.optInt(1)};
    }

    // ---- jugadas ----

    private static class Jugada {
        String tipo;
        int minuto, extra, jugador, otro, marcadorLocal, marcadorVisita;
        boolean local;

        int orden() {
            return minuto * 100 + extra;
        }
    }

    /** Jugadas del partido ordenadas por minuto, con descanso y final añadidos según el estado y el marcador acumulado. */
    private List<Jugada> jugadas(JSONObject p) throws JSONException {
        List<Jugada> lista = new ArrayList<Jugada>();
        JSONArray ev = p.optJSONArray("eventos");
        for (int i = 0; ev != null && i < ev.length(); i++) {
            JSONArray e = ev.getJSONArray(i);
            Jugada j = new Jugada();
            j.tipo = e.getString(0);
            String[] min = e.getString(1).split("\\+");
            j.minuto = Integer.parseInt(min[0]);
            j.extra = min.length > 1 ? Integer.parseInt(min[1]) : 0;
            j.jugador = e.getInt(2);
            j.otro = e.optInt(3, 0);
            boolean deLocal = equipoDeJugador.get(j.jugador) == p.getInt("local");
            // Un gol en propia puerta se anota del lado que suma el gol.
            j.local = j.tipo.equals("OwnGoal") != deLocal;
            lista.add(j);
        }
        String estado = p.getString("estado");
        if (!SIN_JUGAR.contains(estado) && !estado.equals("FirstHalf")) lista.add(momento("HalfTime", 45));
        if (TERMINADOS.contains(estado)) lista.add(momento("FullTime", estado.equals("Finished") ? 90 : 120));
        Collections.sort(lista, new Comparator<Jugada>() {
            public int compare(Jugada a, Jugada b) {
                return a.orden() - b.orden();
            }
        });
        int local = 0, visita = 0;
        for (Jugada j : lista) {
            if (esGol(j.tipo)) {
                if (j.local) local++;
                else visita++;
            }
            j.marcadorLocal = local;
            j.marcadorVisita = visita;
        }
        return lista;
    }

    private static Jugada momento(String tipo, int minuto) {
        Jugada j = new Jugada();
        j.tipo = tipo;
        j.minuto = minuto;
        j.extra = 99;
        return j;
    }

    private static boolean esGol(String tipo) {
        return tipo.equals("Goal") || tipo.equals("Penalty") || tipo.equals("OwnGoal");
    }

    private static int[] marcador(List<Jugada> lista) {
        return lista.isEmpty() ? new int[]{0, 0}
                : new int[]{lista.get(lista.size() - 1).marcadorLocal, lista.get(lista.size() - 1).marcadorVisita};
    }

    private String nombre(int jugador) {
        JSONObject j = jugadores.get(jugador);
        return j == null ? "" : j.optString("nombre");
    }

    private JSONObject detalle(JSONObject p, Instant ahora) throws JSONException {
        JSONObject o = partidoJson(p, ahora);
        boolean jugado = !SIN_JUGAR.contains(p.getString("estado"));
        o.getJSONObject("homeTeam").put("players", alineacion(p.getInt("local"), jugado));
        o.getJSONObject("awayTeam").put("players", alineacion(p.getInt("visita"), jugado));
        List<Jugada> lista = jugadas(p);
        JSONArray casa = new JSONArray(), visita = new JSONArray();
        if (jugado) {
            JSONArray est = p.optJSONArray("estadisticas");
            for (int i = 0; est != null && i < est.length(); i++) {
                JSONArray fila = est.getJSONArray(i);
                casa.put(valor(fila.getString(0), fila.getInt(1)));
                visita.put(valor(fila.getString(0), fila.getInt(2)));
            }
            int[] amarillas = new int[2], rojas = new int[2];
            for (Jugada j : lista) {
                if (j.tipo.equals("YellowCard")) amarillas[j.local ? 0 : 1]++;
                if (j.tipo.equals("RedCard") || j.tipo.equals("RedCardTwoYellow")) rojas[j.local ? 0 : 1]++;
            }
            casa.put(valor("YellowCards", amarillas[0])).put(valor("RedCards", rojas[0]));
            visita.put(valor("YellowCards", amarillas[1])).put(valor("RedCards", rojas[1]));
        }
        o.put("homeValues", casa).put("awayValues", visita);
        JSONArray eventos = new JSONArray();
        for (Jugada j : lista) {
            JSONObject e = new JSONObject().put("type", TIPOS.get(j.tipo)[0]).put("minute", j.minuto)
                    .put("scoreHome", j.marcadorLocal).put("scoreAway", j.marcadorVisita);
            // Descanso y final no tienen jugador ni lado.
            if (j.jugador != 0) e.put("player", nombre(j.jugador)).put("home", j.local);
            if (j.otro != 0) e.put("assist", nombre(j.otro));
            eventos.put(e);
        }
        return o.put("events", eventos);
    }

    private static JSONObject valor(String tipo, int valor) throws JSONException {
        return new JSONObject().put("matchValueType", tipo).put("statsValue", valor);
    }

    /** Titulares y luego suplentes, en el orden de la plantilla; vacía si el partido no se jugó. */
    private JSONArray alineacion(int equipo, boolean jugado) throws JSONException {
        JSONArray r = new JSONArray();
        JSONArray plantilla = equipos.get(equipo).optJSONArray("plantilla");
        for (int vuelta = 0; jugado && plantilla != null && vuelta < 2; vuelta++) {
            for (int i = 0; i < plantilla.length(); i++) {
                JSONObject j = plantilla.getJSONObject(i);
                if (j.optBoolean("suplente") != (vuelta == 1)) continue;
                r.put(new JSONObject().put("name", j.getString("nombre")).put("id", j.getInt("id"))
                        .put("shirtNo", j.getInt("dorsal")).put("position", vuelta == 1 ? "Subst" : j.getString("posicion")));
            }
        }
        return r;
    }

    private JSONObject minutoAMinuto(JSONObject p, String idioma, Instant ahora) throws JSONException {
        int texto = idioma.equals("es") ? 2 : 3;
        JSONObject o = partidoJson(p, ahora);
        List<Jugada> lista = jugadas(p);
        JSONArray eventos = new JSONArray();
        for (int i = lista.size() - 1; i >= 0; i--) {
            Jugada j = lista.get(i);
            String[] tipo = TIPOS.get(j.tipo);
            String descripcion = String.format(tipo[texto], nombre(j.jugador), nombre(j.otro));
            if (j.tipo.equals("Goal") && j.otro != 0)
                descripcion += String.format(texto == 2 ? " (asistencia de %s)" : " (assist by %s)", nombre(j.otro));
            if (j.jugador != 0)
                descripcion += " - " + equipos.get(equipoDeJugador.get(j.jugador)).getString("nombre");
            eventos.put(new JSONObject().put("Elapsed", j.minuto).put("ElapsedPlus", j.extra == 99 ? 0 : j.extra)
                    .put("Description", descripcion).put("IncidentCode", tipo[1]));
        }
        return o.put("Events", eventos);
    }

    // ---- equipos, líderes, tabla, noticias ----

    private JSONObject equipo(int id, Instant ahora) throws JSONException {
        JSONObject equipo = equipos.get(id);
        if (equipo == null) return null;
        List<JSONObject> suyos = new ArrayList<JSONObject>();
        for (JSONObject p : partidos) if (p.getInt("local") == id || p.getInt("visita") == id) suyos.add(p);
        JSONArray matches = new JSONArray();
        for (JSONObject p : ordenados(suyos, ahora)) matches.put(partidoJson(p, ahora));
        JSONObject squad = new JSONObject();
        for (int i = 0; i < POSICIONES.size(); i++) squad.put("" + i, new JSONArray());
        JSONArray plantilla = equipo.optJSONArray("plantilla");
        for (int i = 0; plantilla != null && i < plantilla.length(); i++) {
            JSONObject j = plantilla.getJSONObject(i);
            JSONObject jugador = new JSONObject().put("name", j.getString("nombre")).put("id", j.getInt("id"));
            if (j.has("club"))
                jugador.put("countryCode", j.getInt("club")).put("countryName", clubes.getString("" + j.getInt("club")));
            squad.getJSONArray("" + POSICIONES.indexOf(j.getString("posicion"))).put(jugador);
        }
        return new JSONObject().put("id", id).put("name", equipo.getString("nombre")).put("matches", matches)
                .put("statsForMainLeague", new JSONObject().put("rank", equipo.optString("ranking", "-")))
                .put("Squad", squad);
    }

    private JSONArray lideres(int liga, final boolean asistencias, int max) throws JSONException {
        final Map<Integer, int[]> cuenta = new LinkedHashMap<Integer, int[]>(); // {goles, penales, asistencias}
        for (JSONObject p : partidos) {
            if (p.getInt("liga") != liga || SIN_JUGAR.contains(p.getString("estado"))) continue;
            for (Jugada j : jugadas(p)) {
                if (j.tipo.equals("Goal") || j.tipo.equals("Penalty")) {
                    sumar(cuenta, j.jugador)[0]++;
                    if (j.tipo.equals("Penalty")) cuenta.get(j.jugador)[1]++;
                    if (j.otro != 0) sumar(cuenta, j.otro)[2]++;
                }
            }
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<Integer, int[]> e : cuenta.entrySet()) if (e.getValue()[asistencias ? 2 : 0] > 0) ids.add(e.getKey());
        Collections.sort(ids, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int[] x = cuenta.get(a), y = cuenta.get(b);
                if (asistencias) return y[2] != x[2] ? y[2] - x[2] : nombre(a).compareTo(nombre(b));
                if (y[0] != x[0]) return y[0] - x[0];
                return x[1] != y[1] ? x[1] - y[1] : nombre(a).compareTo(nombre(b));
            }
        });
        JSONArray r = new JSONArray();
        for (int id : ids.subList(0, Math.min(max, ids.size()))) {
            int equipo = equipoDeJugador.get(id);
            JSONObject l = new JSONObject().put("id", id).put("name", nombre(id)).put("teamId", equipo)
                    .put("team", equipos.get(equipo).getString("nombre"));
            if (asistencias) l.put("assists", cuenta.get(id)[2]);
            else l.put("goals", cuenta.get(id)[0]).put("penalties", cuenta.get(id)[1]);
            r.put(l);
        }
        return r;
    }

    private static int[] sumar(Map<Integer, int[]> cuenta, int jugador) {
        if (!cuenta.containsKey(jugador)) cuenta.put(jugador, new int[3]);
        return cuenta.get(jugador);
    }

    private JSONObject tabla(int liga) throws JSONException {
        JSONArray tablas = new JSONArray();
        JSONArray grupos = ligas.get(liga).optJSONArray("grupos");
        for (int g = 0; grupos != null && g < grupos.length(); g++) {
            JSONArray ids = grupos.getJSONObject(g).getJSONArray("equipos");
            final Map<Integer, int[]> filas = new LinkedHashMap<Integer, int[]>(); // {ganados, empatados, perdidos, a favor, en contra}
            for (int i = 0; i < ids.length(); i++) filas.put(ids.getInt(i), new int[5]);
            for (JSONObject p : partidos) {
                int local = p.getInt("local"), visita = p.getInt("visita");
                if (p.getInt("liga") != liga || !TERMINADOS.contains(p.getString("estado"))
                        || !filas.containsKey(local) || !filas.containsKey(visita)) continue;
                int[] goles = marcador(jugadas(p));
                int[] a = filas.get(local), b = filas.get(visita);
                a[3] += goles[0];
                a[4] += goles[1];
                b[3] += goles[1];
                b[4] += goles[0];
                if (goles[0] > goles[1]) { a[0]++; b[2]++; }
                else if (goles[0] < goles[1]) { a[2]++; b[0]++; }
                else { a[1]++; b[1]++; }
            }
            List<Integer> orden = new ArrayList<Integer>(filas.keySet());
            Collections.sort(orden, new Comparator<Integer>() {
                public int compare(Integer x, Integer y) {
                    int[] a = filas.get(x), b = filas.get(y);
                    int pa = a[0] * 3 + a[1], pb = b[0] * 3 + b[1];
                    if (pa != pb) return pb - pa;
                    if (a[3] - a[4] != b[3] - b[4]) return (b[3] - b[4]) - (a[3] - a[4]);
                    return b[3] - a[3];
                }
            });
            JSONArray teams = new JSONArray();
            for (int id : orden) {
                int[] f = filas.get(id);
                teams.put(equipoCorto(id).put("won", f[0]).put("drawn", f[1]).put("lost", f[2])
                        .put("scoresFor", f[3]).put("scoresAgainst", f[4]).put("points", f[0] * 3 + f[1]));
            }
            tablas.put(new JSONObject().put("name", grupos.getJSONObject(g).getString("nombre")).put("teams", teams));
        }
        return new JSONObject().put("tables", tablas);
    }

    private JSONObject noticias(Instant ahora) throws JSONException {
        List<JSONObject> lista = new ArrayList<JSONObject>();
        for (int i = 0; i < noticias.length(); i++) lista.add(noticias.getJSONObject(i));
        Collections.sort(lista, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("hace") - b.optInt("hace");
            }
        });
        JSONArray r = new JSONArray();
        for (JSONObject n : lista) {
            JSONObject o = new JSONObject().put("title", n.getString("titulo"))
                    .put("date", FORMATO_NOTICIA.format(ahora.minus(n.getInt("hace"), ChronoUnit.MINUTES)))
                    .put("source", n.getString("fuente")).put("link", n.getString("enlace"));
            if (n.has("contenido")) o.put("content", n.getString("contenido"));
            if (n.has("imagen")) o.put("image", baseUrl() + n.getString("imagen"));
            if (n.has("destacado")) o.put("featured", n.getString("destacado"));
            r.put(o);
        }
        return new JSONObject().put("news", r);
    }
}

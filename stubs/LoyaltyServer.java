// Stand-in for the loyalty server that the app calls (its real server can't be had here).
// It answers the app's agents from the records of stubs/membres.txt, kept in memory while it runs:
// a validation uses up a voucher or ticket, debits the wallet or credits a loyalty card.
// Start: java stubs/LoyaltyServer.java <port> [data file]; the app reaches it through the JVM's
// http proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so every host it names lands here.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class LoyaltyServer {
    // membre/commercant: type;pseudo;mot de passe;compeudo;resul;porte-monnaie;points
    static final int PSEUDO = 1, MOTDEPASSE = 2, COMPEUDO = 3, RESUL = 4, SOLDE = 5, POINTS = 6;
    static final List<String[]> records = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        String data = args.length > 1 ? args[1] : "stubs/membres.txt";
        for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split(";"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", LoyaltyServer::handle);
        server.start();
        System.out.println("LoyaltyServer on port " + args[0]);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getRawPath();
        String base = "http://" + host + path.substring(0, path.lastIndexOf('/') + 1);
        Map<String, String> q = query(uri.getRawQuery());
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "verifpseudoBA":
                send(exchange, 200, "text/plain", login(q.get("pseudo"), q.get("password")));
                break;
            case "BaLECTUREappli":
                exchange.getResponseHeaders().set("Location", base + lecture(q));
                send(exchange, 302, "text/plain", "");
                break;
            case "reponseappli":
                send(exchange, 200, "text/html", page("Réponse", uri.getRawQuery()));
                break;
            case "resultatappli":
                send(exchange, 200, "text/html", page("Validation", q.get("typeserv") + " " + q.get("applicode")
                        + q.getOrDefault("fid", "") + " : " + ("valide".equals(q.get("etat")) ? "validé" : "refusé (" + q.get("motif") + ")")));
                break;
            case "mescartefidelys":
                send(exchange, 200, "text/html", "reseau".equals(q.get("typeserv")) ? reseau() : cartes(base, q.get("pseudo")));
                break;
            case "moncompte":
                String[] m = membre(q.get("pseudo"));
                send(exchange, 200, "text/html", m == null ? page("Compte", "membre inconnu")
                        : page("Compte de " + m[PSEUDO], "Porte-monnaie : " + m[SOLDE] + "€, points : " + m[POINTS]));
                break;
            default:
                if (path.contains("/album/")) {   // images of cards, tickets and vouchers: a plain placeholder
                    send(exchange, 200, "image/svg+xml", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"240\" height=\"120\">"
                            + "<rect width=\"240\" height=\"120\" fill=\"#1565c0\"/><text x=\"10\" y=\"65\" fill=\"#ffffff\">"
                            + path.substring(path.lastIndexOf('/') + 1) + "</text></svg>");
                } else {
                    send(exchange, 404, "text/html", page("Introuvable", path));
                }
        }
    }

    // verifpseudoBA: "mauvais" for a wrong pseudo or password, else the member's line
    static String login(String pseudo, String motdepasse) {
        String[] m = membre(pseudo);
        if (m == null || !m[MOTDEPASSE].equals(motdepasse)) {
            return "Pseudo ou mot de passe mauvais";
        }
        return "inters&denpseud=" + pseudo + "&compeudo=" + m[COMPEUDO] + "&resul=" + m[RESUL]
                + "&valbonBU=" + premier(pseudo, "bonU", 3) + "&valbonBE=" + premier(pseudo, "bonE", 3)
                + "&bonU=" + noms(pseudo, "bonU") + "&billet=" + noms(pseudo, "billet") + "&bonE=" + noms(pseudo, "bonE");
    }

    // BaLECTUREappli: the page that the app is sent on to, whose address holds the answer
    static String lecture(Map<String, String> q) {
        String pseudo = q.get("compeudo"), code = q.get("applicode"), serv = q.get("typeserv");
        String liens = "mescartefidelys?OpenForm&pseudo=" + pseudo + "&par=" + pseudo;
        if ("oui".equals(q.get("activer"))) {
            String motif = valider(pseudo, serv, code, q.get("fid"), q.get("montant"));
            return "resultatappli?OpenForm&typeserv=" + serv + "&applicode=" + code
                    + (q.containsKey("fid") ? "&fid=" + q.get("fid") + "&montant=" + q.get("montant") : "")
                    + (motif == null ? "&etat=valide" : "&etat=refuse&motif=" + motif);
        }
        String answer = "reponseappli?OpenForm&typeserv=" + serv;
        switch (serv) {
            case "bonBU":
                return answer + detail(objet(pseudo, "bonU", code), 0) + "&bonU=" + liste(pseudo, "bonU", 2, 6);
            case "bonBE":
                return answer + detail(objet(pseudo, "bonE", code), 6) + "&bonE=" + liste(pseudo, "bonE", 2, 12);
            case "billet":
                return answer + "&billet=" + liste(pseudo, "billet", 2, 12);
            case "portmonnaint":
                String[] m = membre(pseudo);
                return answer + "&soldecredit=" + (m == null ? "0" : m[SOLDE]);
            case "reseau":
                return liens + "&typeserv=reseau";
            case "fidelys":
                return liens + "&typeserv=cartefid&viende=appli";
            case "moncompte":
                return "moncompte?OpenForm&pseudo=" + pseudo;
            default:
                return answer + "&erreur=service-inconnu";
        }
    }

    // A merchant's validation; null when done, else why it is refused
    static String valider(String pseudo, String serv, String code, String fid, String montant) {
        String[] m = membre(pseudo);
        if (m == null) {
            return "membre-inconnu";
        }
        if (serv.equals("bonBU") || serv.equals("bonBE") || serv.equals("billet")) {
            String[] objet = objet(pseudo, serv.replace("bonB", "bon"), code);   // bonBU: bonU, bonBE: bonE
            return objet != null && records.remove(objet) ? null : "inconnu-ou-utilise";
        }
        BigDecimal somme;
        try {
            somme = new BigDecimal((serv.equals("fidelys") ? montant : code).replace(',', '.'));
        } catch (RuntimeException e) {
            return "montant-invalide";
        }
        if (somme.signum() <= 0) {
            return "montant-invalide";
        }
        if (serv.equals("portmonnaint")) {
            BigDecimal solde = new BigDecimal(m[SOLDE]);
            if (somme.compareTo(solde) > 0) {
                return "solde-insuffisant";
            }
            m[SOLDE] = solde.subtract(somme).toPlainString();
            return null;
        }
        if (serv.equals("fidelys")) {
            String[] carte = "U".equals(fid) ? m : objet(pseudo, "carte", fid);
            if (carte == null) {
                return "carte-inconnue";
            }
            int points = "U".equals(fid) ? POINTS : 5;
            carte[points] = new BigDecimal(carte[points]).add(somme).toPlainString();
            return null;
        }
        return "service-inconnu";
    }

    // The member's cards page: one link a non-empty list, each read by the app's MyBrowser
    static String cartes(String base, String pseudo) {
        String lien = base + "mescartefidelys?OpenForm&pseudo=" + pseudo + "&par=" + pseudo;
        StringBuilder html = new StringBuilder("<html><body><h1>Cartes de " + pseudo + "</h1>");
        List<String[]> cartes = objets(pseudo, "carte");
        if (!cartes.isEmpty()) {
            String[] premiere = cartes.get(0);
            html.append(a(lien + "&typeserv=fidelys&prodserv=cartefid&urlimage=/KUMULO/album/a_kmcominf.nsf/affiche_ID/"
                    + premiere[3] + "/$file/" + premiere[4] + "&cardfidurl=" + champs(cartes, 2, 3, 4), "Mes cartes de fidélité"));
        }
        List<String[]> billets = objets(pseudo, "billet");
        if (!billets.isEmpty()) {
            html.append(a(lien + "&typeserv=billet&prodserv=billet&billetlist=" + champs(billets, 2, 12, 13, 11), "Mes billets"));
        }
        for (String type : new String[]{"bonE", "bonU"}) {
            List<String[]> bons = objets(pseudo, type);
            if (!bons.isEmpty()) {
                String serv = type.equals("bonE") ? "bonBE" : "bonBU";
                html.append(a(lien + "&typeserv=" + serv + "&prodserv=" + serv + "&bonlist="
                        + champs(bons, 2, type.equals("bonE") ? 12 : 6, 3), type.equals("bonE") ? "Mes bons exclusifs" : "Mes bons universels"));
            }
        }
        html.append(a(lien + "&typeserv=reseau&sortinav", "Le réseau dans le navigateur"));
        return html.append("</body></html>").toString();
    }

    static String reseau() {
        StringBuilder html = new StringBuilder("<html><body><h1>Le réseau</h1><ul>");
        for (String[] r : records) {
            if (r[0].equals("commercant")) {
                html.append("<li>").append(r[PSEUDO]).append("</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    static String[] membre(String pseudo) {
        for (String[] r : records) {
            if ((r[0].equals("membre") || r[0].equals("commercant")) && r[PSEUDO].equals(pseudo)) {
                return r;
            }
        }
        return null;
    }

    static List<String[]> objets(String pseudo, String type) {
        return records.stream().filter(r -> r[0].equals(type) && r[PSEUDO].equals(pseudo)).collect(Collectors.toList());
    }

    static String[] objet(String pseudo, String type, String nom) {
        return objets(pseudo, type).stream().filter(r -> r[2].equals(nom)).findFirst().orElse(null);
    }

    // The first record's field, or NO when the member has none
    static String premier(String pseudo, String type, int champ) {
        List<String[]> liste = objets(pseudo, type);
        return liste.isEmpty() ? "NO" : liste.get(0)[champ];
    }

    // The names of the member's records, or NO when there are none
    static String noms(String pseudo, String type) {
        String noms = liste(pseudo, type, 2, 3);
        return noms.isEmpty() ? "NO" : noms;
    }

    // Fields from..to-1 of each record
    static String liste(String pseudo, String type, int from, int to) {
        return champs(objets(pseudo, type), IntStream.range(from, to).toArray());
    }

    // The given fields of each record, joined by ":", records by "_"
    static String champs(List<String[]> liste, int... champs) {
        return liste.stream().map(r -> Arrays.stream(champs).mapToObj(c -> r[c]).collect(Collectors.joining(":")))
                .collect(Collectors.joining("_"));
    }

    // applicode and value of one voucher, with its shop's address for a voucher E
    static String detail(String[] bon, int adresse) {
        if (bon == null) {
            return "";
        }
        String detail = "&applicode=" + bon[2] + "&ValbonAchU=" + bon[3];
        String[] noms = {"rc", "rue1", "rue2", "cp", "ville", "pays"};
        for (int i = 0; adresse > 0 && i < noms.length; i++) {
            detail += "&" + noms[i] + "=" + bon[adresse + i];
        }
        return detail;
    }

    static String a(String href, String texte) {
        return "<p><a href=\"" + href + "\">" + texte + "</a></p>";
    }

    static String page(String titre, String texte) {
        return "<html><body><h1>" + titre + "</h1><p>" + texte + "</p></body></html>";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

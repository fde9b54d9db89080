// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;

/**
 * The stand-in server's part that re-imports an imported part into its model (ServerConnection
 * hands it each command). LoadFileForReplaceBody loads the new file for the import feature: its
 * bodies are those an import of it alone makes (one, "Body 1", of the shape ServerBodies.imported
 * gives), each paired with the feature's body of its name. GetBodyNames answers the pairs of the
 * type asked: unchanged where each face of the old body has a twin of the same centre, normal and
 * type (and extent) in the new one, transformed where they have after one shift, else modified: referred where
 * a later feature was made from the part, a design change where none was. GetUnMatchedBodies
 * answers the bodies of either side without a pair; SetNewMatchingBodies pairs two (true where no
 * feature was made from the part, else their faces are matched next). GetMatchingFaces,
 * GetPossibleMatchingFaces and GetNonMatchingFaces answer the old body's faces with a twin in the
 * new body, those with new faces of their normal and type only, and the rest. ReplaceBody takes
 * faces of the old body matched to faces of the new one; FinalizeReplaceBody makes the new file
 * the feature's (GetImportFilePath answers it) and has it executed again (its executes row);
 * CancelReplaceBody drops the new file.
 */
final class ServerReimport {
    private static final double TINY = 1e-9;
    private static final String NEW_BODY = "Body 1";
    private static final DoubleVector ZERO = new DoubleVector(0.0, 0.0, 0.0);

    private ServerReimport() {
    }

    static void answer(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        ObjectRegistry registry = object.getObjectRegistry();
        ServerConnection server = object.getServer();
        if (command.equals("GetImportFilePath"))
            answer.put("FilePath", ServerBodies.strings(object.getProperty("FileNames")).stream().findFirst().orElse(""));
        if (!(object instanceof CadModel))
            return;
        String model = object.getObjectKeyAsString();
        NeoProperty state = server.stored("Reimport", model);
        if (command.equals("LoadFileForReplaceBody") || command.equals("CancelReplaceBody"))
            server.drop("Reimport", model);
        if (command.equals("LoadFileForReplaceBody"))
            server.store("Reimport", model, ServerBodies.props("Feature", sent.get("ImportCadFileFeature"), "File",
                    sent.getString("FilePath"), "Pairs", new NeoProperty()));
        if (state == null)
            return;
        Feature feature = state.getObject("Feature", registry);
        NeoProperty pairs = state.getNeoProperty("Pairs");
        Map<Body, String> paired = new LinkedHashMap<>();
        List<String> unpaired = new ArrayList<>(List.of(NEW_BODY));
        for (Body body : ((CadModel) object).getBodyManager().getBodies())
            if (body.getFeature() == feature && pairs.containsKey(body.getPresentationName()))
                paired.put(body, pairs.getString(body.getPresentationName()));
        unpaired.removeAll(paired.values());
        for (Body body : ((CadModel) object).getBodyManager().getBodies())
            if (body.getFeature() == feature && !paired.containsKey(body) && unpaired.remove(body.getPresentationName()))
                paired.put(body, body.getPresentationName());
        boolean referred = !ServerFeatureHistory.dependents(feature, new ArrayList<>(feature.getFeatureManager().getObjects()), false).isEmpty();
        List<List<NeoProperty>> shape = ServerBodies.imported(feature.getBoolean("IsImportSheetBody"));
        List<NeoProperty> faces = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shape.get(0).size(); i++) {
            faces.add(shape.get(0).get(i).copy());
            faces.get(i).merge(ServerBodies.measured(shape).get(0).get(i));
            names.add("Face " + (i + 1)); // as an import names them
        }
        Body old = sent.getObject("OldBody", registry);
        switch (command) {
        case "GetBodyNames":
            StringVector olds = new StringVector(), news = new StringVector();
            paired.forEach((body, name) -> {
                List<NeoProperty> at = faces(server, body);
                int type = twins(at, faces, ZERO) ? 4 : twins(at, faces, null) ? 3 : referred ? 1 : 2; // the panel's types
                if (type == sent.getInt("BodyType")) {
                    olds.add(body.getPresentationName());
                    news.add(name);
                }
            });
            answer.put("OldBodies", olds);
            answer.put("NewBodies", news);
            break;
        case "GetUnMatchedBodies":
            StringVector alone = new StringVector();
            for (Body body : ((CadModel) object).getBodyManager().getBodies())
                if (body.getFeature() == feature && !paired.containsKey(body))
                    alone.add(body.getPresentationName());
            answer.put("UnMatchedOldBodies", alone);
            answer.put("UnMatchedNewBodies", new StringVector(unpaired));
            break;
        case "SetNewMatchingBodies":
            pairs.put(old.getPresentationName(), sent.getString("NewBodyName"));
            server.store("Reimport", model, ServerBodies.props("Pairs", pairs));
            answer.put("NewMatchingBodiesState", !referred);
            break;
        case "GetMatchingFaces":
        case "GetPossibleMatchingFaces":
        case "GetNonMatchingFaces":
            StringVector oldNames = new StringVector(), newNames = new StringVector();
            Vector<String> left = new Vector<>();
            for (NeoProperty face : faces(server, old)) {
                List<String> exact = new ArrayList<>(), like = new ArrayList<>();
                for (int i = 0; i < faces.size(); i++)
                    if (alike(face, faces.get(i), null))
                        (alike(face, faces.get(i), ZERO) ? exact : like).add(names.get(i));
                for (String name : command.equals("GetMatchingFaces") ? exact : exact.isEmpty() ? like : List.<String>of()) {
                    oldNames.add(face.getString(NamedObject.PRESENTATION_NAME));
                    newNames.add(name);
                }
                if (exact.isEmpty() && like.isEmpty())
                    left.add(face.getString("Key"));
            }
            answer.put("OldFaceNames", oldNames);
            answer.put("NewFaceNames", newNames);
            answer.put("Faces", left);
            break;
        case "ReplaceBody":
            List<String> keys = new ArrayList<>();
            faces(server, old).forEach(face -> keys.add(face.getString("Key")));
            answer.put("ReplaceBodyState", keys.containsAll(ServerBodies.strings(sent.get("OldFaces")))
                    && names.containsAll(ServerBodies.strings(sent.get("NewFaceNames"))));
            break;
        case "FinalizeReplaceBody":
            feature.setSilently("FileNames", new StringVector(List.of(state.getString("File"))));
            server.drop("Reimport", model);
            answer.put("ImportCadFileFeature", feature);
            answer.put("ReplaceStatus", true);
            break;
        default:
        }
    }

    /** The body's faces: their tables, each with its CAD key (Key). */
    private static List<NeoProperty> faces(ServerConnection server, Body body) {
        List<NeoProperty> faces = new ArrayList<>();
        NeoProperty manager = body == null ? null : server.stored("CadObjectId", ServerBodies.id(body.getString("CadObjectFaceManager")));
        for (String key : ServerBodies.strings(manager == null ? null : manager.get("Keys"))) {
            NeoProperty face = server.stored("CadObjectId", ServerBodies.id(key));
            if (face != null) {
                face.put("Key", key);
                faces.add(face);
            }
        }
        return faces;
    }

    /**
     * Whether each old face has a twin among as many new faces (see alike), their centres shifted
     * by the shift given or, for none, by that of the first old face from its first new like.
     */
    private static boolean twins(List<NeoProperty> olds, List<NeoProperty> news, DoubleVector shift) {
        if (olds.isEmpty() || olds.size() != news.size())
            return false;
        DoubleVector by = shift;
        for (NeoProperty face : news)
            if (by == null && alike(olds.get(0), face, null)) {
                by = new DoubleVector();
                for (int x = 0; x < 3; x++)
                    by.add(olds.get(0).getDoubleVector("Center").get(x) - face.getDoubleVector("Center").get(x));
            }
        DoubleVector at = by;
        return at != null && olds.stream().allMatch(old -> news.stream().anyMatch(face -> alike(old, face, at)));
    }

    /** Whether the faces have the same type and normal and, for a shift, a's centre and extent are b's shifted. */
    private static boolean alike(NeoProperty a, NeoProperty b, DoubleVector shift) {
        return a.getInt("FaceType") == b.getInt("FaceType") && near(a.getDoubleVector("Normal"), b.getDoubleVector("Normal"), ZERO)
                && (shift == null || List.of("Center", "LowerPos", "UpperPos").stream()
                        .allMatch(k -> near(a.getDoubleVector(k), b.getDoubleVector(k), shift)));
    }

    /** Whether a lies at b shifted. */
    private static boolean near(DoubleVector a, DoubleVector b, DoubleVector shift) {
        for (int x = 0; x < 3; x++)
            if (a.size() < 3 || b.size() < 3 || Math.abs(a.get(x) - b.get(x) - shift.get(x)) > TINY)
                return false;
        return true;
    }
}

/*
 * Replacement school server: the endpoints of the teacher screens (homework, attendance, students,
 * question counts, daily activities, behaviour evaluations) and the parent's daily activities.
 * Data: stubs/data/teacher.json plus school.json; what the app posts is stored in memory.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class TeacherRoutes {

    private static final Locale TR = new Locale("tr", "TR");
    private static final String[] TYPE_TITLES = {"Ödev", "Günlük ödev", "Proje ödevi", "Performans ödevi"};

    void register(SchoolServer server) {
        server.get("/homeworkevaluation", r -> teacher(r) == null ? denied() : r.q("odevid") != null ? evaluationRows(r) : homeworkList(r));
        server.post("/homeworkevaluation", TeacherRoutes::saveEvaluation);
        server.post("/homework", TeacherRoutes::addHomework);
        server.get("/homeworkreply", r -> {
            if (teacher(r) == null) return denied();
            for (JsonElement e : t(r, "homeworkreplies")) {
                JsonObject reply = e.getAsJsonObject();
                if (s(reply, "HomeworkId").equals(r.q("odevid")) && s(reply, "OgrenciID").equals(r.q("ogrenciid"))) return reply;
            }
            return null;
        });
        server.get("/teacherclasscourse", r -> teacher(r) == null ? denied() : classCourses(r.server, r.profile(), r.q("type")));
        server.get("/teacherattendance", TeacherRoutes::attendanceSheet);
        server.post("/teacherattendance", TeacherRoutes::saveAttendance);
        server.get("/teacherquestion", TeacherRoutes::questionSheet);
        server.post("/teacherquestion", TeacherRoutes::saveQuestions);
        server.get("/FindStudent", r -> {
            if (teacher(r) == null) return denied();
            String filter = r.q("filter") == null ? "" : r.q("filter").toLowerCase(TR);
            JsonArray result = new JsonArray();
            for (JsonElement e : r.server.table("students")) {
                if (s(e.getAsJsonObject(), "OgrenciAdiSoyadi").toLowerCase(TR).contains(filter)) result.add(studentRow(e.getAsJsonObject()));
            }
            return result;
        });
        server.get("/studentdetail", r -> {
            if (teacher(r) == null) return denied();
            JsonObject student = SchoolServer.find(r.server.table("students"), "OgrenciID", String.valueOf(r.q("ogrenciid")));
            if (student == null) return null;
            JsonObject answer = studentRow(student);
            answer.add("SubeNo", SchoolServer.find(r.server.table("classes"), "SinifID", s(student, "SinifID")).get("SubeNo"));
            JsonObject parent = SchoolServer.find(r.server.table("parents"), "ParentID", s(student, "ParentID"));
            answer.addProperty("VeliAdiSoyadi", parent == null ? "" : s(parent, "Name"));
            JsonElement phone = r.server.data.getAsJsonObject("teacher").getAsJsonObject("parentphones").get(s(student, "ParentID"));
            answer.addProperty("VeliTelefon", phone == null ? "" : phone.getAsString());
            return answer;
        });
        server.get("/classhour", r -> r.profile() == null ? denied() : t(r, "classhours"));
        server.get("/teacherevaluation", TeacherRoutes::evaluationList);
        server.post("/teacherevaluation", TeacherRoutes::saveTeacherEvaluation);
        server.delete("/teacherevaluation", r -> {
            if (teacher(r) == null) return denied();
            JsonArray evaluations = t(r, "evaluations");
            for (int i = 0; i < evaluations.size(); i++) {
                JsonObject ev = evaluations.get(i).getAsJsonObject();
                if (s(ev, "DegerlendirmeID").equals(r.q("degerlendirmeid")) && s(ev, "OgretmenID").equals(teacher(r))) {
                    evaluations.remove(i);
                    return "true";
                }
            }
            return "false";
        });
        server.get("/teacherdailyactivity", r -> {
            if (teacher(r) == null) return denied();
            JsonArray classes = classIds(r.server, r.profile(), r.q("sinifid"));
            JsonArray result = new JsonArray();
            for (JsonElement e : t(r, "activities")) {
                JsonObject activity = e.getAsJsonObject();
                boolean used = false;
                for (JsonElement c : classes) used |= activity.getAsJsonArray("Siniflar").contains(c);
                if (!used) continue;
                JsonObject answer = new JsonObject();
                answer.add("EtkinlikID", activity.get("EtkinlikID"));
                answer.add("EtkinlikAdi", activity.get("EtkinlikAdi"));
                result.add(answer);
            }
            return result;
        });
        server.get("/teacherdailyactivitydetail", TeacherRoutes::activityDetail);
        server.post("/teacherdailyactivitydetail", TeacherRoutes::saveActivityValues);
        server.get("/parentdailyactivity", r -> {
            JsonObject profile = r.profile();
            if (profile == null) return denied();
            JsonArray result = new JsonArray();
            for (JsonElement e : t(r, "activityvalues")) {
                JsonObject value = e.getAsJsonObject();
                if (!s(value, "OgrenciID").equals(s(profile, "UserIdentifier")) || !s(value, "Tarih").equals(r.q("tarih"))) continue;
                JsonObject activity = SchoolServer.find(t(r, "activities"), "EtkinlikID", s(value, "EtkinlikID"));
                JsonObject answer = new JsonObject();
                answer.add("EtkinlikAdi", activity.get("EtkinlikAdi"));
                answer.add("EtkinlikDegiskenleri", activity.get("Degiskenler"));
                answer.add("DegiskenDegeri", value.get("DegiskenDegeri"));
                answer.add("Aciklama", value.get("Aciklama"));
                result.add(answer);
            }
            return result;
        });
    }

    // ---- homework

    private static Object homeworkList(SchoolServer.Request r) {
        JsonArray result = new JsonArray();
        for (JsonElement e : t(r, "homeworks")) {
            JsonObject homework = e.getAsJsonObject();
            if (!s(homework, "TeacherID").equals(teacher(r))) continue;
            JsonObject course = classCourse(r.server, s(homework, "ClassCourseID"));
            JsonObject answer = homework.deepCopy();
            answer.remove("TeacherID");
            answer.remove("Ogrenciler");
            answer.remove("Degerlendirmeler");
            answer.addProperty("HomeworkCourse", s(course, "DersAdi"));
            answer.addProperty("ClassCourse", s(course, "SubeNo"));
            result.add(answer);
        }
        return result;
    }

    /** One row per student the homework was given to: the stored status, 3 (not evaluated) when none. */
    private static Object evaluationRows(SchoolServer.Request r) {
        JsonObject homework = homework(r, r.q("odevid"));
        JsonArray result = new JsonArray();
        if (homework == null) return result;
        for (JsonElement e : homeworkStudents(r.server, homework)) {
            JsonObject student = e.getAsJsonObject();
            JsonElement status = homework.getAsJsonObject("Degerlendirmeler").get(s(student, "OgrenciID"));
            JsonObject row = new JsonObject();
            row.add("StudentID", student.get("OgrenciID"));
            row.add("StudentName", student.get("OgrenciAdiSoyadi"));
            row.addProperty("StudentNo", s(student, "OgrenciNo"));
            row.addProperty("HomeworkEvaluationStatus", status == null ? 3 : status.getAsInt());
            result.add(row);
        }
        return result;
    }

    private static Object saveEvaluation(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject body = r.json().getAsJsonObject();
        JsonObject homework = homework(r, s(body, "HomeworkId"));
        if (homework == null || !body.has("Students") || !body.get("Students").isJsonArray()) return "false";
        for (JsonElement e : body.getAsJsonArray("Students")) {
            JsonObject row = e.getAsJsonObject();
            homework.getAsJsonObject("Degerlendirmeler").addProperty(s(row, "StudentID"), row.get("HomeworkEvaluationStatusCode").getAsInt());
        }
        homework.addProperty("HomeworkStatus", 6);
        homework.addProperty("HomeworkEvaluationDate", now("dd.MM.yyyy HH:mm"));
        return "true";
    }

    private static Object addHomework(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject body = r.json().getAsJsonObject();
        String courseId = r.q("sinifid") != null ? r.q("sinifid") : s(body, "ClassCourseID");
        JsonObject course = classCourse(r.server, courseId);
        if (course == null || !s(course, "TeacherID").equals(teacher(r))) return error(400, "VALIDATION_ERROR", "Ders bulunamadı");
        int type = body.has("HomeworkTypeCode") ? body.get("HomeworkTypeCode").getAsInt() : 0;
        JsonArray students = body.has("ogrenciler") && body.get("ogrenciler").isJsonArray() ? body.getAsJsonArray("ogrenciler") : new JsonArray();
        JsonObject homework = new JsonObject();
        homework.addProperty("HomeworkId", "OH" + (t(r, "homeworks").size() + 1)); // "OH": apart from parent.json's H ids, as the parent list shows both
        homework.addProperty("TeacherID", teacher(r));
        homework.addProperty("ClassCourseID", courseId);
        homework.addProperty("HomeworkTitle", TYPE_TITLES[Math.max(0, Math.min(type, 3))]);
        homework.addProperty("HomeworkDescription", s(body, "HomeworkDescription"));
        homework.addProperty("HomeworkDueDate", s(body, "HomeworkDueDate"));
        homework.addProperty("HomeworkAssignmentDate", now("dd.MM.yyyy HH:mm"));
        homework.addProperty("HomeworkEvaluationDate", "");
        homework.addProperty("OdevEkiAdi", s(body, "odevEkiAdi"));
        homework.addProperty("OdevEkiRelativePath", s(body, "odevEkiRelativePath"));
        homework.addProperty("OdevEkiContentType", s(body, "odevEkiContentType"));
        homework.addProperty("HomeworkStatus", 3);
        homework.addProperty("HomeworkType", type);
        homework.addProperty("HomeworkScope", students.size() == 0 ? 1 : 0);
        homework.add("Ogrenciler", students);
        homework.add("Degerlendirmeler", new JsonObject());
        t(r, "homeworks").add(homework);
        return "true";
    }

    private static JsonObject homework(SchoolServer.Request r, String id) {
        JsonObject homework = SchoolServer.find(t(r, "homeworks"), "HomeworkId", String.valueOf(id));
        return homework != null && s(homework, "TeacherID").equals(teacher(r)) ? homework : null;
    }

    private static JsonArray homeworkStudents(SchoolServer server, JsonObject homework) {
        JsonObject course = classCourse(server, s(homework, "ClassCourseID"));
        JsonArray picked = homework.getAsJsonArray("Ogrenciler");
        JsonArray result = new JsonArray();
        for (JsonElement e : server.table("students")) {
            JsonObject student = e.getAsJsonObject();
            if (course != null && s(student, "SinifID").equals(s(course, "SinifID"))
                    && (picked.size() == 0 || picked.contains(student.get("OgrenciID")))) result.add(student);
        }
        return result;
    }

    // ---- classes and courses

    /**
     * The teacher's class-courses: {SubeVerilenDersID "<class>-<course>", SinifID, SinifSube, StudentCount}.
     * Type 2 gives the class the teacher advises instead (its id is the class id).
     */
    static JsonArray classCourses(SchoolServer server, JsonObject profile, String type) {
        JsonArray result = new JsonArray();
        String teacherId = s(profile, "UserIdentifier");
        if ("2".equals(type)) {
            for (JsonElement e : server.data.getAsJsonObject("teacher").getAsJsonArray("advisers")) {
                JsonObject adviser = e.getAsJsonObject();
                if (!s(adviser, "TeacherID").equals(teacherId)) continue;
                JsonObject c = SchoolServer.find(server.table("classes"), "SinifID", s(adviser, "SinifID"));
                result.add(courseRow(server, profile, s(c, "SinifID"), s(c, "SinifID"), s(c, "SubeNo")));
            }
            return result;
        }
        for (JsonElement e : server.table("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (!s(teaching, "TeacherID").equals(teacherId)) continue;
            JsonObject course = classCourse(server, s(teaching, "SinifID") + "-" + s(teaching, "DersID"));
            result.add(courseRow(server, profile, s(course, "SubeVerilenDersID"), s(course, "SinifID"), s(course, "SubeNo") + " " + s(course, "DersAdi")));
        }
        return result;
    }

    private static JsonObject courseRow(SchoolServer server, JsonObject profile, String id, String classId, String label) {
        JsonObject row = new JsonObject();
        row.addProperty("SubeVerilenDersID", id);
        row.addProperty("SinifID", classId);
        row.addProperty("SinifSube", label);
        row.addProperty("StudentCount", CoreRoutes.studentsOf(server, profile, classId).size());
        return row;
    }

    /** A class-course id "<SinifID>-<DersID>" (or a class id, the adviser's) resolved: SinifID, SubeNo, DersAdi, TeacherID. */
    private static JsonObject classCourse(SchoolServer server, String id) {
        if (id == null) return null;
        String[] parts = id.split("-", 2);
        JsonObject c = SchoolServer.find(server.table("classes"), "SinifID", parts[0]);
        if (c == null) return null;
        JsonObject result = new JsonObject();
        result.addProperty("SubeVerilenDersID", id);
        result.addProperty("SinifID", parts[0]);
        result.add("SubeNo", c.get("SubeNo"));
        if (parts.length == 1) {
            JsonObject adviser = SchoolServer.find(server.data.getAsJsonObject("teacher").getAsJsonArray("advisers"), "SinifID", parts[0]);
            result.addProperty("DersAdi", "");
            result.addProperty("TeacherID", adviser == null ? "" : s(adviser, "TeacherID"));
            return result;
        }
        JsonObject course = SchoolServer.find(server.table("courses"), "DersID", parts[1]);
        if (course == null) return null;
        for (JsonElement e : server.table("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (s(teaching, "SinifID").equals(parts[0]) && s(teaching, "DersID").equals(parts[1])) {
                result.add("DersAdi", course.get("DersAdi"));
                result.add("TeacherID", teaching.get("TeacherID"));
                return result;
            }
        }
        return null;
    }

    /** The class ids a sinifid stands for: "1881" is every class of the teacher. */
    private static JsonArray classIds(SchoolServer server, JsonObject profile, String classId) {
        JsonArray result = new JsonArray();
        if ("1881".equals(classId)) {
            for (JsonElement c : CoreRoutes.classesOf(server, profile)) result.add(c.getAsJsonObject().get("SinifID"));
        } else if (classId != null) {
            result.add(classId);
        }
        return result;
    }

    private static JsonObject studentRow(JsonObject student) {
        JsonObject row = new JsonObject();
        row.add("OgrenciID", student.get("OgrenciID"));
        row.add("OgrenciNo", student.get("OgrenciNo"));
        row.add("OgrenciAdiSoyadi", student.get("OgrenciAdiSoyadi"));
        return row;
    }

    // ---- attendance: a sheet per class id (or 1881), lesson hour and day; the absent students of each hour

    private static Object attendanceSheet(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        String today = now("dd.MM.yyyy");
        JsonObject sheet = attendance(r, r.q("sinifid"), r.q("derssaati"), today);
        JsonObject answer = new JsonObject();
        answer.addProperty("SinifID", r.q("sinifid"));
        JsonObject c = SchoolServer.find(r.server.table("classes"), "SinifID", String.valueOf(r.q("sinifid")));
        answer.addProperty("SubeNo", c == null ? "" : s(c, "SubeNo"));
        answer.addProperty("OgretmenID", teacher(r));
        answer.addProperty("SonSistemeGirisZamanı", sheet == null ? "" : s(sheet, "KayitZamani"));
        answer.addProperty("IlkKayitMi", sheet == null);
        JsonArray students = new JsonArray();
        for (JsonElement e : CoreRoutes.studentsOf(r.server, r.profile(), r.q("sinifid"))) {
            JsonObject student = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("OgrenciAdiSoyadi", student.get("OgrenciAdiSoyadi"));
            row.add("OgrenciID", student.get("OgrenciID"));
            row.addProperty("OgrenciNo", s(student, "OgrenciNo"));
            row.addProperty("VarMi", absence(r, s(student, "OgrenciID"), r.q("derssaati"), today) == null);
            students.add(row);
        }
        answer.add("Students", students);
        return answer;
    }

    private static Object saveAttendance(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonArray students = CoreRoutes.studentsOf(r.server, r.profile(), r.q("sinifid"));
        if (students.size() == 0 || r.q("derssaati") == null || !r.json().isJsonArray()) return "false";
        String today = now("dd.MM.yyyy");
        for (JsonElement e : students) {
            JsonObject absence = absence(r, s(e.getAsJsonObject(), "OgrenciID"), r.q("derssaati"), today);
            if (absence != null) t(r, "absences").remove(absence);
        }
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (SchoolServer.find(students, "OgrenciID", s(row, "OgrenciID")) == null) continue;
            JsonObject absence = new JsonObject();
            absence.add("OgrenciID", row.get("OgrenciID"));
            absence.addProperty("DersSaati", r.q("derssaati"));
            absence.addProperty("Tarih", today);
            t(r, "absences").add(absence);
        }
        JsonObject sheet = attendance(r, r.q("sinifid"), r.q("derssaati"), today);
        if (sheet == null) {
            sheet = new JsonObject();
            sheet.addProperty("SinifID", r.q("sinifid"));
            sheet.addProperty("DersSaati", r.q("derssaati"));
            sheet.addProperty("Tarih", today);
            t(r, "attendancesheets").add(sheet);
        }
        sheet.addProperty("OgretmenID", teacher(r));
        sheet.addProperty("KayitZamani", now("dd.MM.yyyy HH:mm:ss"));
        return "true";
    }

    private static JsonObject attendance(SchoolServer.Request r, String classId, String hour, String day) {
        for (JsonElement e : t(r, "attendancesheets")) {
            JsonObject sheet = e.getAsJsonObject();
            if (s(sheet, "SinifID").equals(classId) && s(sheet, "DersSaati").equals(hour) && s(sheet, "Tarih").equals(day)) return sheet;
        }
        return null;
    }

    private static JsonObject absence(SchoolServer.Request r, String studentId, String hour, String day) {
        for (JsonElement e : t(r, "absences")) {
            JsonObject absence = e.getAsJsonObject();
            if (s(absence, "OgrenciID").equals(studentId) && s(absence, "DersSaati").equals(hour) && s(absence, "Tarih").equals(day)) return absence;
        }
        return null;
    }

    // ---- weekly question counts per class-course, type and week

    private static Object questionSheet(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject course = classCourse(r.server, r.q("subedersid"));
        if (course == null) return null;
        String week = week();
        JsonObject answer = new JsonObject();
        answer.addProperty("Hafta", week);
        JsonArray rows = new JsonArray();
        for (JsonElement e : CoreRoutes.studentsOf(r.server, r.profile(), s(course, "SinifID"))) {
            JsonObject student = e.getAsJsonObject();
            JsonObject stored = question(r, r.q("subedersid"), r.q("type"), week, s(student, "OgrenciID"));
            JsonObject row = new JsonObject();
            row.addProperty("SoruTakibiOgrenciID", stored == null ? "" : s(stored, "SoruTakibiOgrenciID"));
            row.add("OgrenciID", student.get("OgrenciID"));
            row.add("OgrenciAdSoyad", student.get("OgrenciAdiSoyadi"));
            row.addProperty("OgrenciNo", s(student, "OgrenciNo"));
            row.addProperty("CozulenSoruSayisi", stored == null ? 0 : stored.get("CozulenSoruSayisi").getAsInt());
            row.addProperty("HedeflenenSoruSayisi", stored == null ? 0 : stored.get("HedeflenenSoruSayisi").getAsInt());
            rows.add(row);
        }
        answer.add("Ogrenciler", rows);
        return answer;
    }

    private static Object saveQuestions(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject course = classCourse(r.server, r.q("subedersid"));
        if (course == null || !r.json().isJsonArray()) return "false";
        String week = week();
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            JsonObject stored = question(r, r.q("subedersid"), r.q("type"), week, s(row, "OgrenciID"));
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("SoruTakibiOgrenciID", "Q" + (t(r, "questions").size() + 1));
                stored.addProperty("SubeVerilenDersID", r.q("subedersid"));
                stored.addProperty("Type", r.q("type"));
                stored.addProperty("Hafta", week);
                stored.add("OgrenciID", row.get("OgrenciID"));
                t(r, "questions").add(stored);
            }
            stored.add("CozulenSoruSayisi", row.get("CozulenSoruSayisi"));
            stored.add("HedeflenenSoruSayisi", row.get("HedeflenenSoruSayisi"));
        }
        return "true";
    }

    private static JsonObject question(SchoolServer.Request r, String courseId, String type, String week, String studentId) {
        for (JsonElement e : t(r, "questions")) {
            JsonObject q = e.getAsJsonObject();
            if (s(q, "SubeVerilenDersID").equals(courseId) && s(q, "Type").equals(String.valueOf(type))
                    && s(q, "Hafta").equals(week) && s(q, "OgrenciID").equals(studentId)) return q;
        }
        return null;
    }

    /** The current week, Monday to Sunday: "14.12.2026 - 20.12.2026". */
    private static String week() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", TR);
        String monday = format.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        return monday + " - " + format.format(c.getTime());
    }

    // ---- daily activity values per student, date and activity

    private static Object activityDetail(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject activity = SchoolServer.find(t(r, "activities"), "EtkinlikID", String.valueOf(r.q("etkinlikid")));
        if (activity == null) return error(404, "NOT_FOUND", "Etkinlik bulunamadı");
        JsonObject answer = new JsonObject();
        answer.addProperty("Tarih", r.q("tarih"));
        String saved = "";
        String teacherId = teacher(r);
        JsonArray rows = new JsonArray();
        for (JsonElement e : CoreRoutes.studentsOf(r.server, r.profile(), r.q("sinifid"))) {
            JsonObject student = e.getAsJsonObject();
            JsonObject value = activityValue(r, s(student, "OgrenciID"), r.q("tarih"), r.q("etkinlikid"));
            if (value != null && s(value, "KayitTarihi").compareTo(saved) > 0) {
                saved = s(value, "KayitTarihi");
                teacherId = s(value, "OgretmenID");
            }
            JsonObject row = new JsonObject();
            row.add("OgrenciID", student.get("OgrenciID"));
            row.add("OgrenciAdiSoyadi", student.get("OgrenciAdiSoyadi"));
            row.addProperty("OgrenciNo", s(student, "OgrenciNo"));
            row.add("DegiskenDegeri", value == null ? JsonNull.INSTANCE : value.get("DegiskenDegeri"));
            row.add("Aciklama", value == null ? JsonNull.INSTANCE : value.get("Aciklama"));
            rows.add(row);
        }
        answer.addProperty("KayitTarihi", saved);
        answer.add("OgretmenAdSoyad", SchoolServer.find(r.server.table("teachers"), "TeacherID", teacherId).get("Name"));
        answer.add("EtkinlikDegiskenleri", activity.get("Degiskenler"));
        answer.add("Ogrenciler", rows);
        return answer;
    }

    private static Object saveActivityValues(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject activity = SchoolServer.find(t(r, "activities"), "EtkinlikID", String.valueOf(r.q("etkinlikid")));
        JsonArray students = CoreRoutes.studentsOf(r.server, r.profile(), r.q("sinifid"));
        if (activity == null || r.q("tarih") == null) return error(400, "VALIDATION_ERROR", "Etkinlik ya da tarih eksik");
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (SchoolServer.find(students, "OgrenciID", s(row, "OgrenciID")) == null
                    || !activity.getAsJsonArray("Degiskenler").contains(row.get("DegiskenDegeri"))) {
                return error(400, "VALIDATION_ERROR", "Geçersiz öğrenci ya da değer");
            }
            JsonObject value = activityValue(r, s(row, "OgrenciID"), r.q("tarih"), r.q("etkinlikid"));
            if (value == null) {
                value = new JsonObject();
                value.add("OgrenciID", row.get("OgrenciID"));
                value.addProperty("Tarih", r.q("tarih"));
                value.addProperty("EtkinlikID", r.q("etkinlikid"));
                t(r, "activityvalues").add(value);
            }
            value.add("DegiskenDegeri", row.get("DegiskenDegeri"));
            value.add("Aciklama", row.has("Aciklama") ? row.get("Aciklama") : JsonNull.INSTANCE);
            value.addProperty("KayitTarihi", now("dd.MM.yyyy HH:mm"));
            value.addProperty("OgretmenID", teacher(r));
        }
        return "true";
    }

    private static JsonObject activityValue(SchoolServer.Request r, String studentId, String day, String activityId) {
        for (JsonElement e : t(r, "activityvalues")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "OgrenciID").equals(studentId) && s(v, "Tarih").equals(day) && s(v, "EtkinlikID").equals(activityId)) return v;
        }
        return null;
    }

    // ---- behaviour evaluations

    private static Object evaluationList(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonArray students = CoreRoutes.studentsOf(r.server, r.profile(), r.q("sinifid"));
        JsonArray result = new JsonArray();
        for (JsonElement e : t(r, "evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject student = SchoolServer.find(students, "OgrenciID", s(ev, "OgrenciID"));
            if (student == null || !s(ev, "OgretmenID").equals(teacher(r))) continue;
            JsonObject answer = ev.deepCopy();
            answer.remove("OgretmenID");
            answer.add("OgrenciAdSoyad", student.get("OgrenciAdiSoyadi"));
            result.add(answer);
        }
        return result;
    }

    /** Adds an evaluation, or changes the teacher's own one when DegerlendirmeID is given: "true" / "false". */
    private static Object saveTeacherEvaluation(SchoolServer.Request r) {
        if (teacher(r) == null) return denied();
        JsonObject body = r.json().getAsJsonObject();
        if (SchoolServer.find(r.server.table("students"), "OgrenciID", s(body, "OgrenciID")) == null) return "false";
        JsonObject ev;
        if (body.has("DegerlendirmeID") && !body.get("DegerlendirmeID").isJsonNull()) {
            ev = SchoolServer.find(t(r, "evaluations"), "DegerlendirmeID", s(body, "DegerlendirmeID"));
            if (ev == null || !s(ev, "OgretmenID").equals(teacher(r))) return "false";
        } else {
            int max = 0;
            for (JsonElement e : t(r, "evaluations")) max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "DegerlendirmeID")));
            ev = new JsonObject();
            ev.addProperty("DegerlendirmeID", String.valueOf(max + 1));
            ev.addProperty("OgretmenID", teacher(r));
            t(r, "evaluations").add(ev);
        }
        for (String key : new String[]{"OgrenciID", "SinifID", "Tarih", "Aciklama", "VeliGorsunMu"}) ev.add(key, body.get(key));
        return "true";
    }

    // ---- helpers

    /** The teacher id of the caller's profile, or null when the token is not a teacher's. */
    private static String teacher(SchoolServer.Request r) {
        JsonObject profile = r.profile();
        return profile != null && profile.get("UserType").getAsInt() == 2 ? s(profile, "UserIdentifier") : null;
    }

    private static JsonArray t(SchoolServer.Request r, String name) {
        return r.server.data.getAsJsonObject("teacher").getAsJsonArray(name);
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, TR).format(new Date());
    }

    private static SchoolServer.Reply denied() {
        return error(401, "INVALID_TOKEN", "Oturum geçersiz");
    }

    private static SchoolServer.Reply error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.addProperty("message", message);
        return new SchoolServer.Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}

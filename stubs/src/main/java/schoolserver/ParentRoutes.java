/*
 * Replacement school server: the endpoints of the parent screens (data: stubs/data/parent.json and school.json).
 * Homework, absences and question counts also come from what teachers enter (teacher.json, see TeacherRoutes).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class ParentRoutes {

    static final SchoolServer.Reply REFUSED = new SchoolServer.Reply(401, "text/plain", new byte[0]);

    void register(SchoolServer server) {
        server.get("/homework", ParentRoutes::homework);
        server.get("/AssesmentEvaluation", ParentRoutes::exams);
        server.get("/exam", ParentRoutes::grades);
        server.get("/studentevaluation", ParentRoutes::evaluations);
        server.get("/attendance", ParentRoutes::absences);
        server.get("/HourlyAttendance", ParentRoutes::hourlyAttendance);
        server.get("/StudentClassCourse", ParentRoutes::studentClassCourses);
        server.get("/Question", ParentRoutes::questions);
        server.get("/books", ParentRoutes::books);
        server.get("/teachertasks", ParentRoutes::tasks);
        server.get("/TimeTable", ParentRoutes::timeTable);
        server.get("/favoritelinks", r -> r.profile() == null ? REFUSED : table(r, "favoritelinks"));
    }

    static JsonArray table(SchoolServer.Request r, String name) {
        return r.server.data.getAsJsonObject("parent").getAsJsonArray(name);
    }

    static JsonArray teacherTable(SchoolServer.Request r, String name) {
        return r.server.data.getAsJsonObject("teacher").getAsJsonArray(name);
    }

    /** The parent homework rows and, in their shape, the homework teachers gave (an empty student list is the whole class). */
    static JsonArray homeworks(SchoolServer.Request r) {
        JsonArray result = table(r, "homework").deepCopy();
        for (JsonElement e : teacherTable(r, "homeworks")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            String[] classCourse = h.get("ClassCourseID").getAsString().split("-", 2);
            h.addProperty("SinifID", classCourse[0]);
            h.addProperty("DersID", classCourse.length > 1 ? classCourse[1] : "");
            if (h.getAsJsonArray("Ogrenciler").size() == 0) h.remove("Ogrenciler");
            for (String key : new String[]{"EkiAdi", "EkiRelativePath", "EkiContentType"}) h.add("odev" + key, h.get("Odev" + key));
            result.add(h);
        }
        return result;
    }

    /** The parent absence days and, a row a student and day, the lesson hours teachers marked absent: 1 when every lesson of the day, else 2. */
    static JsonArray absenceDays(SchoolServer.Request r) throws Exception {
        JsonArray result = table(r, "absences").deepCopy();
        Map<String, TreeSet<Integer>> days = new LinkedHashMap<>();
        for (JsonElement e : teacherTable(r, "absences")) {
            JsonObject a = e.getAsJsonObject();
            days.computeIfAbsent(str(a, "OgrenciID") + " " + str(a, "Tarih"), k -> new TreeSet<>()).add(Integer.parseInt(str(a, "DersSaati")));
        }
        for (Map.Entry<String, TreeSet<Integer>> day : days.entrySet()) {
            String[] key = day.getKey().split(" ");
            JsonObject student = SchoolServer.find(r.server.table("students"), "OgrenciID", key[0]);
            JsonArray hours = new JsonArray();
            day.getValue().forEach(hours::add);
            JsonObject row = new JsonObject();
            row.addProperty("OgrenciID", key[0]);
            row.addProperty("Tarih", key[1]);
            row.add("Saatler", hours);
            row.addProperty("Durum", hours.size() >= lessons(r.server, str(student, "SinifID"), gunOf(key[1])).size() ? 1 : 2);
            row.addProperty("VeliBildirimi", "");
            result.add(row);
        }
        return result;
    }

    /** The student the request is about: the ogrenciid query value, else the profile's own student. */
    static JsonObject student(SchoolServer.Request r) {
        String id = r.q("ogrenciid");
        if (id == null || id.isEmpty()) id = r.profile().get("UserIdentifier").getAsString();
        return SchoolServer.find(r.server.table("students"), "OgrenciID", id);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String courseName(SchoolServer server, String dersId) {
        JsonObject course = SchoolServer.find(server.table("courses"), "DersID", dersId);
        return course == null ? "" : course.get("DersAdi").getAsString();
    }

    static String teacherName(SchoolServer server, String teacherId) {
        JsonObject teacher = SchoolServer.find(server.table("teachers"), "TeacherID", teacherId);
        return teacher == null ? "" : teacher.get("Name").getAsString();
    }

    /** The teacher who teaches the course in the class, or null. */
    static String teacherOf(SchoolServer server, String sinifId, String dersId) {
        for (JsonElement e : server.table("teaching")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("SinifID").getAsString().equals(sinifId) && t.get("DersID").getAsString().equals(dersId)) {
                return t.get("TeacherID").getAsString();
            }
        }
        return null;
    }

    /** Homework of the student's class (or given to the student), with the student's evaluation; with odevid, that one homework. */
    static Object homework(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        JsonObject student = student(r);
        String studentId = student.get("OgrenciID").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : homeworks(r)) {
            JsonObject h = e.getAsJsonObject();
            boolean individual = h.has("Ogrenciler");
            if (!h.get("SinifID").equals(student.get("SinifID"))) continue;
            if (individual && !h.getAsJsonArray("Ogrenciler").contains(student.get("OgrenciID"))) continue;
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"HomeworkId", "HomeworkTitle", "HomeworkDescription", "HomeworkDueDate",
                    "HomeworkAssignmentDate", "HomeworkType", "odevEkiAdi", "odevEkiRelativePath", "odevEkiContentType"}) {
                answer.add(key, h.has(key) ? h.get(key) : JsonNull.INSTANCE);
            }
            answer.addProperty("HomeworkCourse", courseName(r.server, h.get("DersID").getAsString()));
            answer.addProperty("HomeworkScope", individual ? 0 : 1);
            JsonElement evaluation = h.has("Degerlendirmeler") ? h.getAsJsonObject("Degerlendirmeler").get(studentId) : null;
            int status = evaluation == null ? 3 : evaluation.getAsInt();
            int state = 1;
            for (JsonElement s : table(r, "homeworkStatus")) {
                JsonObject row = s.getAsJsonObject();
                if (row.get("HomeworkId").equals(h.get("HomeworkId")) && row.get("OgrenciID").getAsString().equals(studentId)) {
                    status = row.get("HomeworkStatus").getAsInt();
                    state = row.get("HomeworkState").getAsInt();
                }
            }
            answer.addProperty("HomeworkStatus", status);
            answer.addProperty("HomeworkState", state);
            if (r.q("odevid") != null) {
                if (h.get("HomeworkId").getAsString().equals(r.q("odevid"))) return answer;
            } else {
                result.add(answer);
            }
        }
        return r.q("odevid") != null ? null : result;
    }

    /** Exam results of the student with totals and nets computed (net = correct - wrong / 3). */
    static Object exams(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        String studentId = student(r).get("OgrenciID").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : table(r, "exams")) {
            JsonObject exam = e.getAsJsonObject();
            if (!exam.get("OgrenciID").getAsString().equals(studentId)) continue;
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"SinavSonucID", "SinavOgrenciBilgiID", "SinavAdi", "SinavYapilmaTarihi", "PuanSiralar"}) {
                answer.add(key, exam.get(key));
            }
            int correct = 0, wrong = 0, empty = 0;
            double net = 0;
            JsonArray courses = new JsonArray();
            for (JsonElement c : exam.getAsJsonArray("BransDegerlendirmeler")) {
                JsonObject course = c.getAsJsonObject().deepCopy();
                int d = course.get("D").getAsInt(), y = course.get("Y").getAsInt();
                double courseNet = Math.round((d - y / 3.0) * 100) / 100.0;
                course.addProperty("Net", courseNet);
                correct += d;
                wrong += y;
                empty += course.get("B").getAsInt();
                net += courseNet;
                courses.add(course);
            }
            answer.add("BransDegerlendirmeler", courses);
            answer.addProperty("ToplamDogru", correct);
            answer.addProperty("ToplamYanlis", wrong);
            answer.addProperty("ToplamBos", empty);
            answer.addProperty("ToplamNet", Math.round(net * 100) / 100.0);
            if (r.q("sinavSonucuID") != null) {
                if (exam.get("SinavSonucID").getAsString().equals(r.q("sinavSonucuID"))) return answer;
            } else {
                result.add(answer);
            }
        }
        return r.q("sinavSonucuID") != null ? null : result;
    }

    /** Written (YZ1-4), project (PR1-3) and performance (PER1-3) grades of the term; a grade not given is "". */
    static Object grades(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        String studentId = student(r).get("OgrenciID").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : table(r, "grades")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("OgrenciID").getAsString().equals(studentId) || !g.get("Donem").getAsString().equals(r.q("termid"))) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("ExamCourse", courseName(r.server, g.get("DersID").getAsString()));
            String[][] kinds = {{"YZ", "4"}, {"PR", "3"}, {"PER", "3"}};
            for (String[] kind : kinds) {
                JsonArray given = g.getAsJsonArray(kind[0]);
                for (int i = 0; i < Integer.parseInt(kind[1]); i++) {
                    answer.addProperty("Exam" + kind[0] + (i + 1), i < given.size() ? given.get(i).getAsString() : "");
                }
            }
            result.add(answer);
        }
        return result;
    }

    /** Evaluations of the student and of the student's class; with degerlendirmeid, that one. */
    static Object evaluations(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        JsonObject student = student(r);
        JsonArray result = new JsonArray();
        for (JsonElement e : table(r, "evaluations")) {
            JsonObject v = e.getAsJsonObject();
            if (!student.get("OgrenciID").getAsString().equals(str(v, "OgrenciID"))
                    && !student.get("SinifID").getAsString().equals(str(v, "SinifID"))) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("EvaluationSource", teacherName(r.server, v.get("TeacherID").getAsString()));
            answer.add("EvaluationDescription", v.get("EvaluationDescription"));
            answer.add("EvaluationDate", v.get("EvaluationDate"));
            answer.add("EvaluationType", v.get("EvaluationType"));
            if (r.q("degerlendirmeid") != null) {
                if (v.get("DegerlendirmeID").getAsString().equals(r.q("degerlendirmeid"))) return answer;
            } else {
                result.add(answer);
            }
        }
        return r.q("degerlendirmeid") != null ? null : result;
    }

    /** The timetable lessons of the class on a day (Gun 0 = Sunday), by lesson hour. */
    static TreeMap<Integer, JsonObject> lessons(SchoolServer server, String sinifId, int gun) {
        TreeMap<Integer, JsonObject> result = new TreeMap<>();
        for (JsonElement e : server.table("timetable")) {
            JsonObject slot = e.getAsJsonObject();
            if (slot.get("SinifID").getAsString().equals(sinifId) && slot.get("Gun").getAsInt() == gun) {
                result.put(slot.get("Saat").getAsInt(), slot);
            }
        }
        return result;
    }

    static int gunOf(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.text.SimpleDateFormat("dd.MM.yyyy").parse(date));
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The student's absence days: status code, the first absent lesson's teacher and the lesson hours. */
    static Object absences(SchoolServer.Request r) throws Exception {
        if (r.profile() == null) return REFUSED;
        JsonObject student = student(r);
        JsonArray result = new JsonArray();
        for (JsonElement e : absenceDays(r)) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("OgrenciID").equals(student.get("OgrenciID"))) continue;
            JsonArray hours = a.getAsJsonArray("Saatler");
            JsonObject slot = lessons(r.server, student.get("SinifID").getAsString(), gunOf(a.get("Tarih").getAsString())).get(hours.get(0).getAsInt());
            JsonObject answer = new JsonObject();
            answer.add("AttendanceDate", a.get("Tarih"));
            answer.add("AttendanceParentNotification", a.get("VeliBildirimi"));
            answer.addProperty("AttendanceTeacher", slot == null ? "" : teacherName(r.server,
                    teacherOf(r.server, slot.get("SinifID").getAsString(), slot.get("DersID").getAsString())));
            answer.addProperty("AttendanceStatus", a.get("Durum").getAsString());
            StringBuilder hourText = new StringBuilder();
            for (JsonElement h : hours) hourText.append(hourText.length() == 0 ? "" : ",").append(h.getAsInt());
            answer.addProperty("AttendanceHour", hourText.toString());
            result.add(answer);
        }
        return result;
    }

    /** Every lesson of the day (Tarih), and every hour the student was marked absent in, with its teacher and the student's status in it (0 = present). */
    static Object hourlyAttendance(SchoolServer.Request r) throws Exception {
        if (r.profile() == null) return REFUSED;
        JsonObject student = student(r);
        String date = r.q("Tarih");
        JsonObject absence = null;
        for (JsonElement e : absenceDays(r)) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("OgrenciID").equals(student.get("OgrenciID")) && a.get("Tarih").getAsString().equals(date)) absence = a;
        }
        JsonArray result = new JsonArray();
        TreeMap<Integer, JsonObject> slots = lessons(r.server, student.get("SinifID").getAsString(), gunOf(date));
        if (absence != null) for (JsonElement h : absence.getAsJsonArray("Saatler")) slots.putIfAbsent(h.getAsInt(), null);
        for (Map.Entry<Integer, JsonObject> lesson : slots.entrySet()) {
            JsonObject answer = new JsonObject();
            JsonObject slot = lesson.getValue();
            int hour = lesson.getKey();
            answer.addProperty("AttendanceTeacher", slot == null ? "" : teacherName(r.server,
                    teacherOf(r.server, slot.get("SinifID").getAsString(), slot.get("DersID").getAsString())));
            answer.addProperty("AttendanceHour", hour);
            boolean absent = absence != null && absence.getAsJsonArray("Saatler").contains(new JsonPrimitive(hour));
            answer.addProperty("AttendanceStatus", absent ? absence.get("Durum").getAsInt() : 0);
            result.add(answer);
        }
        return result;
    }

    /** The courses given in the student's class: SubeVerilenDersID = class id + "-" + course id. */
    static Object studentClassCourses(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        JsonObject student = student(r);
        String sinifId = student.get("SinifID").getAsString();
        JsonObject sinif = SchoolServer.find(r.server.table("classes"), "SinifID", sinifId);
        JsonArray result = new JsonArray();
        for (JsonElement e : r.server.table("teaching")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("SinifID").getAsString().equals(sinifId)) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("SubeVerilenDersID", sinifId + "-" + t.get("DersID").getAsString());
            answer.addProperty("SinifID", sinifId);
            answer.addProperty("SinifSube", sinif.get("SubeNo").getAsString() + " " + courseName(r.server, t.get("DersID").getAsString()));
            answer.addProperty("StudentCount", String.valueOf(CoreRoutes.studentsOf(r.server, r.profile(), sinifId).size()));
            result.add(answer);
        }
        return result;
    }

    /** The student's weekly question targets and solved counts for one class course (subedersid), then the ones teachers entered. */
    static Object questions(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        String studentId = student(r).get("OgrenciID").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : table(r, "questions")) {
            JsonObject q = e.getAsJsonObject();
            String subeDers = q.get("SinifID").getAsString() + "-" + q.get("DersID").getAsString();
            if (!q.get("OgrenciID").getAsString().equals(studentId) || !subeDers.equals(r.q("subedersid"))) continue;
            JsonObject answer = new JsonObject();
            answer.add("Hafta", q.get("Hafta"));
            answer.add("HedeflenenSoruSayisi", q.get("Hedef"));
            answer.add("CozulenSoruSayisi", q.get("Cozulen"));
            result.add(answer);
        }
        for (JsonElement e : teacherTable(r, "questions")) {
            JsonObject q = e.getAsJsonObject();
            if (!str(q, "OgrenciID").equals(studentId) || !str(q, "SubeVerilenDersID").equals(r.q("subedersid"))) continue;
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"Hafta", "HedeflenenSoruSayisi", "CozulenSoruSayisi"}) answer.add(key, q.get(key));
            result.add(answer);
        }
        return result;
    }

    static Object books(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        String studentId = student(r).get("OgrenciID").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : table(r, "books")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (!b.remove("OgrenciID").getAsString().equals(studentId)) continue;
            result.add(b);
        }
        return result;
    }

    /** The tasks assigned to the profile's teacher; with gorevid, that one task. */
    static Object tasks(SchoolServer.Request r) {
        if (r.profile() == null) return REFUSED;
        JsonArray result = new JsonArray();
        for (JsonElement e : table(r, "tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (!t.remove("TeacherID").equals(r.profile().get("UserIdentifier"))) continue;
            String id = t.remove("GorevID").getAsString();
            if (r.q("gorevid") != null) {
                if (id.equals(r.q("gorevid"))) return t;
            } else {
                result.add(t);
            }
        }
        return r.q("gorevid") != null ? null : result;
    }

    /**
     * The profile's timetable from school.json: a parent's is the class's, a teacher's the lessons the
     * teacher gives. With Gun (0 = Sunday) the lessons of that day; else the week, Monday first.
     */
    static Object timeTable(SchoolServer.Request r) {
        JsonObject profile = r.profile();
        if (profile == null) return REFUSED;
        if (r.q("Gun") != null) return day(r.server, profile, Integer.parseInt(r.q("Gun")));
        JsonArray week = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            JsonObject day = new JsonObject();
            day.add("DersSaatleri", day(r.server, profile, i % 7));
            week.add(day);
        }
        return week;
    }

    static JsonArray day(SchoolServer server, JsonObject profile, int gun) {
        boolean teacher = profile.get("UserType").getAsInt() == 2;
        String id = profile.get(teacher ? "UserIdentifier" : "ClassIdentifier").getAsString();
        TreeMap<Integer, JsonObject> byHour = new TreeMap<>();
        for (JsonElement e : server.table("timetable")) {
            JsonObject slot = e.getAsJsonObject();
            if (slot.get("Gun").getAsInt() != gun) continue;
            String slotTeacher = teacherOf(server, slot.get("SinifID").getAsString(), slot.get("DersID").getAsString());
            if (teacher ? id.equals(slotTeacher) : id.equals(slot.get("SinifID").getAsString())) {
                JsonObject lesson = new JsonObject();
                lesson.addProperty("DersAdi", courseName(server, slot.get("DersID").getAsString()));
                lesson.addProperty("Sinif", SchoolServer.find(server.table("classes"), "SinifID", slot.get("SinifID").getAsString()).get("SubeNo").getAsString());
                lesson.addProperty("OgretmenAdSoyad", teacherName(server, slotTeacher));
                byHour.put(slot.get("Saat").getAsInt(), lesson);
            }
        }
        JsonArray result = new JsonArray();
        if (byHour.isEmpty()) return result;
        for (int hour = 1; hour <= byHour.lastKey(); hour++) {
            JsonObject lesson = byHour.get(hour);
            if (lesson == null) {
                lesson = new JsonObject();
                for (String key : new String[]{"DersAdi", "Sinif", "OgretmenAdSoyad"}) lesson.addProperty(key, "");
            }
            result.add(lesson);
        }
        return result;
    }
}

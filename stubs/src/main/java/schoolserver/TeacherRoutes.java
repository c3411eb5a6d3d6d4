/* Replacement school server: the endpoints of the teacher screens. */
package schoolserver;

class TeacherRoutes {

    void register(SchoolServer server) {
    }
}

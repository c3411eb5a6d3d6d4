/* Replacement school server: the endpoints of the parent screens. */
package schoolserver;

class ParentRoutes {

    void register(SchoolServer server) {
    }
}

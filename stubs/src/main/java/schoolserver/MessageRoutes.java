/* Replacement school server: the endpoints of the message screens. */
package schoolserver;

class MessageRoutes {

    void register(SchoolServer server) {
    }
}

// Replacement of the app's HTTP server: the School paths.
package server;

class School {

    static void register(AppServer s) {
    }
}

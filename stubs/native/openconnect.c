/* Stand-in for the OpenConnect library's native parts (libopenconnect.so, libstoken.so):
 * empty shared objects, so that Application's System.loadLibrary calls succeed on the host. */
int openconnect_stub_loaded(void) { return 1; }

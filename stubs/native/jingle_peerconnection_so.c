/*
 * Empty stand-in for WebRTC's native library libjingle_peerconnection_so.so, so that
 * System.loadLibrary("jingle_peerconnection_so") in App.onCreate succeeds. The Java stand-in for
 * WebRTC in stubs/src/main/java/org/webrtc has no media and calls nothing native.
 */
typedef int jingle_peerconnection_so_stand_in;

/*
 * Static entry points that forward each call unchanged to PlatformOkio or CommonOkio. They open
 * sources and sinks over files, streams and sockets, give a sink that discards data, and wrap
 * sources and sinks in buffered forms. No state is kept, and checked exceptions from the target
 * methods pass straight to the caller.
 */
package app.io2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class OkioKt {
	public static final Sink sinkSocket(final Socket socket) throws IOException {
		return PlatformOkio.sinkSocket(socket);
	}
	
	public static final Source sourceStream(InputStream stream){
		return PlatformOkio.sourceStream(stream);
	}
    
    public static final Sink appendingSink(File file,boolean b) throws FileNotFoundException {
    	return PlatformOkio.appendingSink(file,b);
	}
	
	public static final Sink sinkStream(OutputStream stream){
		return PlatformOkio.sinkStream(stream);
	}
	
	public static final Source sourceFile(File file) throws FileNotFoundException {
		return PlatformOkio.sourceFile(file);
	}
	
	public static final Source sourceSocket(Socket socket) throws IOException {
		return PlatformOkio.sourceSocket(socket);
	}

	public static final Sink blackholeSink(){
		return CommonOkio.blackholeSink();
	}
	
	public static final boolean isSocketAssertionError(java.lang.AssertionError e){
		return PlatformOkio.isSocketAssertionError(e);
	}
	
	public static final Sink sinkFile(File file) throws FileNotFoundException {
		return PlatformOkio.sinkFile(file);
	}

	public static final BufferedSource bufferSource(Source source) {
		return CommonOkio.bufferSource(source);
	}
	// Kotlin default-argument bridge for appendingSink
	public static Sink appendingSink$default(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
		// mask and marker are forwarded untouched.
		return PlatformOkio.appendingSink$default(file, append, mask, marker);
	}
	public static final BufferedSink bufferSink(Sink sink){
		return CommonOkio.bufferSink(sink);
	}
}

/*
 * Wraps a request entity so that, while it is written, the bytes passed to the output stream are
 * counted and the running percentage of the entity's content length goes to a listener after each
 * write call. writeTo adds the counting filter and then hands off to the wrapped entity, whose
 * writes pass through it.
 */
package peltaren.android.common.net.http;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP request progress 처리 클래스
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {
	private final ProgressHttpEntityListener progressHttpEntityListener;
	
	public ProgressHttpEntityWrapper(HttpEntity httpEntity, ProgressHttpEntityListener progressListener) {
		super(httpEntity);
		progressHttpEntityListener = progressListener;
	}

	@Override
	public void writeTo(OutputStream outStream) throws IOException {
		// A stream that is already a counting filter is passed on unchanged, so bytes are not
		// counted twice.
		wrappedEntity.writeTo(!(outStream instanceof ProgressFilterOutputStream) ? 
				new ProgressFilterOutputStream(outStream, progressHttpEntityListener, getContentLength()) : outStream);
	}
	
	static class ProgressFilterOutputStream extends FilterOutputStream {
		private final ProgressHttpEntityListener progressHttpEntityListener;
		private long transferred;
		private long totalBytes;
		
		ProgressFilterOutputStream(OutputStream outStream, ProgressHttpEntityListener progressHttpEntityListener, long totalBytes) {
			super(outStream);
			this.progressHttpEntityListener = progressHttpEntityListener;
			this.transferred = 0;
			this.totalBytes = totalBytes;
		}
		
		/**
		 * The whole block goes to the underlying stream in one call and is counted as length
		 * bytes.
		 */
		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			out.write(buffer, offset, length);
			transferred += length;
			if(progressHttpEntityListener != null)
				progressHttpEntityListener.progressHttpEntity(getCurrentProgress());
		}
		
		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			transferred++;
			if(progressHttpEntityListener != null)
				progressHttpEntityListener.progressHttpEntity(getCurrentProgress());
		}
		
		/**
		 * Example: 512 of 2048 bytes transferred gives 25.0.
		 */
		private float getCurrentProgress() {
			return ((float)transferred / totalBytes) * 100;
		}
	}
}

package miteren;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL10;

/**
 * These are thin pass-throughs to the OpenAL 1.0 calls. Errors are not checked here, so callers
 * read them with getError.
 */
@Internal
public class AudioApi {
   /**
    * The sources named in the buffer's remaining elements are deleted.
    */
   public static void deleteSources(IntBuffer buffers) {
      AL10.alDeleteSources(buffers);
   }

   public static void setSourceFloat(int sourceId, int param, float value) {
      AL10.alSourcef(sourceId, param, value);
   }

   public static void setSourceVector(int sourceId, int param, FloatBuffer value) {
      AL10.alSource(sourceId, param, value);
   }

   public static void playSource(int sourceId) {
      AL10.alSourcePlay(sourceId);
   }

   public static void setDopplerFactor(float value) {
      AL10.alDopplerFactor(value);
   }

   public static int getBufferInt(int bufferId, int param) {
      return AL10.alGetBufferi(bufferId, param);
   }

   public static void setDopplerVelocity(float value) {
      AL10.alDopplerVelocity(value);
   }

   public static void stopSource(int sourceId) {
      AL10.alSourceStop(sourceId);
   }

   /**
    * Buffers can be unqueued only once the source has processed them. Otherwise OpenAL raises an
    * error.
    */
   public static void unqueueBuffers(int sourceId, IntBuffer buffers) {
      AL10.alSourceUnqueueBuffers(sourceId, buffers);
   }

   public static void pauseSource(int sourceId) {
      AL10.alSourcePause(sourceId);
   }

   public static boolean isBuffer(int bufferId) {
      return AL10.alIsBuffer(bufferId);
   }

   public static void deleteBuffers(IntBuffer buffers) {
      AL10.alDeleteBuffers(buffers);
   }

   /**
    * The data is copied by OpenAL when it is uploaded. The buffer must not be attached to a source
    * while this call runs.
    */
   public static void uploadBufferData(int bufferId, int format, ByteBuffer data, int sampleRate) {
      AL10.alBufferData(bufferId, format, data, sampleRate);
   }

   public static void setListenerFloat(int param, float value) {
      AL10.alListenerf(param, value);
   }

   public static int getSourceInt(int sourceId, int param) {
      return AL10.alGetSourcei(sourceId, param);
   }

   public static void queueBuffers(int sourceId, IntBuffer buffers) {
      AL10.alSourceQueueBuffers(sourceId, buffers);
   }

   public static void genSources(IntBuffer buffers) {
      AL10.alGenSources(buffers);
   }

   public static void setListenerVector(int param, FloatBuffer value) {
      AL10.alListener(param, value);
   }

   public static void stopSources(IntBuffer buffers) {
      AL10.alSourceStop(buffers);
   }

   public static void setSourceInt(int sourceId, int param, int value) {
      AL10.alSourcei(sourceId, param, value);
   }

   public static void genBuffers(IntBuffer buffers) {
      AL10.alGenBuffers(buffers);
   }

   /**
    * Reading the error also clears it. Call this right after the operation you want to check.
    */
   public static int getError() {
      return AL10.alGetError();
   }
}

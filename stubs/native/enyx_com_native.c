/* Stand-in for the JNI library enyx-com-native of the board driver (loaded by 002_com): the device
 * node is a plain file whose first bytes are the PFP buffer, mapped shared; the orders the Java
 * side writes to the node land after that buffer. The stand-in device handles a sent packet at
 * once, so a TX device always has its whole buffer free: credits are the mapped bytes, packet
 * credits the MTU-sized slots in them. */
#include <jni.h>
#include <sys/file.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>

#define PFP_MTU 4096
#define MAX_FD 4096

static jint mapped[MAX_FD];	/* mapped bytes, by file descriptor */

static int fd_of(JNIEnv *env, jobject fdobj)
{
	jclass cls = (*env)->GetObjectClass(env, fdobj);

	return (*env)->GetIntField(env, fdobj, (*env)->GetFieldID(env, cls, "fd", "I"));
}

JNIEXPORT void JNICALL Java_com_ixvario_libraries_com_devices_MMDevice_nativelock(JNIEnv *env, jobject self, jobject fdobj)
{
	flock(fd_of(env, fdobj), LOCK_EX);
}

JNIEXPORT void JNICALL Java_com_ixvario_libraries_com_devices_MMDevice_nativeunlock(JNIEnv *env, jobject self, jobject fdobj)
{
	flock(fd_of(env, fdobj), LOCK_UN);
}

JNIEXPORT jobject JNICALL Java_com_ixvario_libraries_com_devices_PfpDevice_mmapDevice(JNIEnv *env, jobject self, jobject fdobj, jint size, jboolean writable)
{
	int fd = fd_of(env, fdobj);
	struct stat st;
	void *buf;

	if (fd < 0 || fd >= MAX_FD || fstat(fd, &st) != 0)
		return NULL;
	if (st.st_size < size && ftruncate(fd, size) != 0)
		return NULL;
	buf = mmap(NULL, size, writable ? PROT_READ | PROT_WRITE : PROT_READ, MAP_SHARED, fd, 0);
	if (buf == MAP_FAILED)
		return NULL;
	lseek(fd, size, SEEK_SET);
	mapped[fd] = size;
	return (*env)->NewDirectByteBuffer(env, buf, size);
}

JNIEXPORT jint JNICALL Java_com_ixvario_libraries_com_devices_PfpDevice_getCredits(JNIEnv *env, jobject self, jobject fdobj)
{
	int fd = fd_of(env, fdobj);

	return fd >= 0 && fd < MAX_FD ? mapped[fd] : 0;
}

JNIEXPORT jint JNICALL Java_com_ixvario_libraries_com_devices_PfpDevice_getPacketsCredits(JNIEnv *env, jobject self, jobject fdobj)
{
	int fd = fd_of(env, fdobj);

	return fd >= 0 && fd < MAX_FD ? mapped[fd] / PFP_MTU : 0;
}

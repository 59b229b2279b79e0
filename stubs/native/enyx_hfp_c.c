/* Stand-in for the HFP bus library enyx-hfp-c (loaded by 003_hfp through JNA): a few buses of
 * memory-mapped devices whose memory keeps what is written; errors are reported through errno. */
#include <errno.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>

#define BUS_COUNT 2
#define MM_COUNT 2
#define MM_SIZE (1UL << 26)	/* the 26-bit address bus of each device */

struct mm_dev {
	pthread_mutex_t lock;
	uint8_t *mem;
};

static struct mm_dev devs[BUS_COUNT][MM_COUNT];
static pthread_mutex_t devs_lock = PTHREAD_MUTEX_INITIALIZER;

const char *enyx_hfp_version(void)
{
	return "2.1.0";
}

int enyx_hfp_bus_count(void)
{
	return BUS_COUNT;
}

int enyx_hfp_mm_count(int bus)
{
	if (bus < 0 || bus >= BUS_COUNT) {
		errno = ENODEV;
		return -1;
	}
	return MM_COUNT;
}

int enyx_hfp_bus_id(int bus, char *buffer, int size)
{
	int n = snprintf(buffer, size, "hfp%d", bus);

	return n < size ? n : size - 1;
}

/* A handle is the device itself: every handle of one device sees the same memory. */
struct mm_dev *enyx_hfp_mm_create(int bus, int mm)
{
	struct mm_dev *dev;

	if (bus < 0 || bus >= BUS_COUNT || mm < 0 || mm >= MM_COUNT) {
		errno = ENODEV;
		return NULL;
	}
	dev = &devs[bus][mm];
	pthread_mutex_lock(&devs_lock);
	if (dev->mem == NULL) {
		void *mem = mmap(NULL, MM_SIZE, PROT_READ | PROT_WRITE,
				 MAP_PRIVATE | MAP_ANONYMOUS | MAP_NORESERVE, -1, 0);
		pthread_mutexattr_t attr;

		if (mem == MAP_FAILED) {
			pthread_mutex_unlock(&devs_lock);
			return NULL;
		}
		pthread_mutexattr_init(&attr);
		pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
		pthread_mutex_init(&dev->lock, &attr);
		dev->mem = mem;
	}
	pthread_mutex_unlock(&devs_lock);
	return dev;
}

void enyx_hfp_mm_destroy(struct mm_dev *dev)
{
	(void)dev;	/* the device and its memory stay while the library is loaded */
}

int enyx_hfp_mm_lock(struct mm_dev *dev)
{
	int rc = pthread_mutex_lock(&dev->lock);

	errno = rc;
	return rc ? -1 : 0;
}

int enyx_hfp_mm_unlock(struct mm_dev *dev)
{
	int rc = pthread_mutex_unlock(&dev->lock);

	errno = rc;
	return rc ? -1 : 0;
}

static uint8_t *at(struct mm_dev *dev, uint64_t address, size_t len)
{
	if (address > MM_SIZE - len) {
		errno = EFAULT;
		return NULL;
	}
	return dev->mem + address;
}

#define ACCESS(bits) \
int enyx_hfp_mm_write##bits(struct mm_dev *dev, uint64_t address, uint##bits##_t value) \
{ \
	uint8_t *p = at(dev, address, sizeof(value)); \
	if (p == NULL) \
		return -1; \
	memcpy(p, &value, sizeof(value)); \
	return 0; \
} \
int enyx_hfp_mm_read##bits(struct mm_dev *dev, uint64_t address, uint##bits##_t *value) \
{ \
	uint8_t *p = at(dev, address, sizeof(*value)); \
	if (p == NULL) \
		return -1; \
	memcpy(value, p, sizeof(*value)); \
	return 0; \
}

ACCESS(8)
ACCESS(16)
ACCESS(32)
ACCESS(64)

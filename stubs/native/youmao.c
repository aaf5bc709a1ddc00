/*
 * Replacement for the app's native library "youmao", whose source can't be had: the one JNI call
 * the pay screen makes. setRSA(data, key) encrypts data with the RSA public key given as Base64
 * DER (SubjectPublicKeyInfo), PKCS#1 v1.5 padding, handing the work to OpenSSL, and returns the
 * cipher text as lowercase hex; null when the key can't be read or encryption fails.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

static EVP_PKEY *read_key(const char *b64)
{
	size_t len = strlen(b64);
	unsigned char *der = malloc(len + 1);
	int n = EVP_DecodeBlock(der, (const unsigned char *)b64, (int)len);
	EVP_PKEY *key = NULL;
	if (n > 0) {
		/* EVP_DecodeBlock counts the '=' padding as zero bytes: d2i ignores what follows */
		const unsigned char *p = der;
		key = d2i_PUBKEY(NULL, &p, n);
	}
	free(der);
	return key;
}

JNIEXPORT jstring JNICALL Java_com_nl_pay_NlPayActivity_setRSA(JNIEnv *env, jobject self,
		jstring data, jstring key)
{
	if (data == NULL || key == NULL)
		return NULL;
	const char *plain = (*env)->GetStringUTFChars(env, data, NULL);
	const char *b64 = (*env)->GetStringUTFChars(env, key, NULL);
	jstring result = NULL;
	EVP_PKEY *pkey = read_key(b64);
	EVP_PKEY_CTX *ctx = pkey ? EVP_PKEY_CTX_new(pkey, NULL) : NULL;
	size_t outlen = 0;
	if (ctx && EVP_PKEY_encrypt_init(ctx) > 0
			&& EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
			&& EVP_PKEY_encrypt(ctx, NULL, &outlen, (const unsigned char *)plain, strlen(plain)) > 0) {
		unsigned char *out = malloc(outlen);
		char *hex = malloc(outlen * 2 + 1);
		if (EVP_PKEY_encrypt(ctx, out, &outlen, (const unsigned char *)plain, strlen(plain)) > 0) {
			for (size_t i = 0; i < outlen; i++)
				sprintf(hex + i * 2, "%02x", out[i]);
			hex[outlen * 2] = '\0';
			result = (*env)->NewStringUTF(env, hex);
		}
		free(out);
		free(hex);
	}
	EVP_PKEY_CTX_free(ctx);
	EVP_PKEY_free(pkey);
	(*env)->ReleaseStringUTFChars(env, data, plain);
	(*env)->ReleaseStringUTFChars(env, key, b64);
	return result;
}

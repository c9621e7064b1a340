/*
 * Accepts a license, package data and key data only when all three checkers return results that
 * CheckResults counts as valid.
 */
package io.unico.sdk.capture

class CompositeValidator(
    private val packageChecker: PackageChecker,
    private val licenseChecker: LicenseChecker,
    private val keyChecker: KeyChecker
) : Validator {

    /**
     * All three checks run before the results are combined, so each checker is called even when an
     * earlier one fails.
     */
    override fun validate(license: String, packageData: PackageData, keyData: KeyData): Boolean {

        val isValidPackage = checkPackage(packageData)

        val isValidLicense = checkLicense(license)

        val isValidKey = checkKey(keyData)

        // The result is true only if each check passed; a single failure makes it false.
        return isValidPackage && isValidLicense && isValidKey
    }

    private fun checkPackage(packageData: PackageData): Boolean {

        val packageDto = packageChecker.check(packageData)

        return CheckResults.isValid(packageDto)
    }

    private fun checkLicense(license: String): Boolean {

        val dto = licenseChecker.check(license)

        return CheckResults.isValid(dto)
    }

    private fun checkKey(keyData: KeyData): Boolean {

        val response = keyChecker.check(keyData)

        return CheckResults.isValid(response)
    }
}

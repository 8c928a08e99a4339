/*
 * Checks the country-name-to-flag lookup by passing pairs of a name and its expected drawable
 * through one helper. One test covers names that contain another country's name. The other covers
 * names holding "us", upper-case input and an unknown name.
 */
package app.utils

import app.utils.CountryFlagUtils.getCountryFlag
import com.cyrivia.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rule: CountryFlagUtils matches by substring, first branch wins, so its order is the mapping. */
class CountryFlagUtilsTest {
    /**
     * The name is also the assertion message, so a failure reports which country got the wrong
     * flag. Every case passes the same empty second argument, so only the name decides the result.
     */
    private fun assertFlags(vararg cases: Pair<String, Int>) =
        cases.forEach { (name, flag) -> assertEquals(name, flag, getCountryFlag(name, "")) }

    /**
     * Each pair puts a longer name beside a shorter one found inside it, such as "Nigeria"
     * containing "Niger" or "Romania" containing "oman". Both must still get their own flags, so
     * the longer name's branch has to be checked first.
     */
    @Test
    fun namesInsideOtherNamesGetTheirOwnFlags() = assertFlags(
        "Ukraine" to R.drawable.flag_ukraine, "UK" to R.drawable.flag_united_kingdom,
        "United Kingdom" to R.drawable.flag_united_kingdom,
        "Somalia" to R.drawable.flag_somalia, "Mali" to R.drawable.flag_mali,
        "Nigeria" to R.drawable.flag_nigeria, "Niger" to R.drawable.flag_niger,
        "Romania" to R.drawable.flag_romania, "Oman" to R.drawable.flag_oman,
        "Dominican Republic" to R.drawable.flag_dominican_republic, "Dominica" to R.drawable.flag_dominica,
        "Papua New Guinea" to R.drawable.flag_papua_new_guinea, "Equatorial Guinea" to R.drawable.flag_equatorial_guinea,
        "Guinea-Bissau" to R.drawable.flag_guinea_bissau, "Guinea" to R.drawable.flag_guinea,
        "North Korea" to R.drawable.flag_north_korea, "South Korea" to R.drawable.flag_south_korea,
        "South Sudan" to R.drawable.flag_south_sudan, "Sudan" to R.drawable.flag_sudan,
        "South Africa" to R.drawable.flag_south_africa, "Central African Republic" to R.drawable.flag_central_african_republic,
        "New Zealand" to R.drawable.flag_new_zealand, "New Caledonia" to R.drawable.flag_new_caledonia,
    )

    /**
     * "USA" and "United States" are two spellings that must reach the same drawable.
     */
    @Test
    fun theUsNamesAndTheRest() = assertFlags(
        // names holding "us" reach their own flags only because they come before the "us" branch
        "Russia" to R.drawable.flag_russian_federation, "Australia" to R.drawable.flag_australia,
        "Austria" to R.drawable.flag_austria, "Belarus" to R.drawable.flag_belarus,
        "Cyprus" to R.drawable.flag_cyprus, "Mauritius" to R.drawable.flag_mauritius,
        "USA" to R.drawable.flag_united_states_of_america, "United States" to R.drawable.flag_united_states_of_america,
        "United Arab Emirates" to R.drawable.flag_uae, "Uruguay" to R.drawable.flag_uruguay,
        // case does not matter; a name no branch knows gets the generic icon
        "GERMANY" to R.drawable.flag_germany, "Atlantis" to R.drawable.du_pronet,
    )
}

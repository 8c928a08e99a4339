/*
 * Maps a free-text country name to the drawable resource id of that country's flag. The lookup
 * lowercases the name and runs one ordered chain of substring tests, returning the resource of the
 * first test that passes. The tests look for fragments inside the name, not whole words, so a
 * short key can turn up inside a longer, different country name. For that reason several tests
 * carry extra conditions or are placed ahead of the tests they would otherwise shadow. A name that
 * matches nothing, including an empty string, falls through to one default drawable, and the
 * object keeps no state between calls.
 */
package app.utils

import com.cyrivia.vpn.R

/**
 * A stateless singleton used only as a namespace, so callers reach the lookup as
 * CountryFlagUtils.getCountryFlag without creating an instance.
 */
object CountryFlagUtils {

    /**
     * Returns a non-null R.drawable id as an Int. Extra words around a country do not stop a
     * match: "Federal Republic of Germany" lowercases to a string containing "germany" and returns
     * the Germany drawable, just as "GERMANY" does.
     */
    fun getCountryFlag(countryName: String, countryCode: String): Int {
        // Kotlin's lowercase() applies locale-invariant rules, so the result does not shift with
        // the device language. Every key below is written in lowercase, which makes each contains
        // test effectively case-insensitive.
        val nameLower = countryName.lowercase()
        val codeLower = countryCode.lowercase()

        // A subject-less when tests its branches from top to bottom and stops at the first one
        // that is true, so position decides the result whenever two keys can both be found in one
        // name. When adding a country, check its name against every earlier key that might be a
        // fragment of it. Also check every later key that might contain the new key.
        return when {
            nameLower.contains("afghanistan") -> R.drawable.flag_afghanistan
            nameLower.contains("albania") -> R.drawable.flag_albania
            nameLower.contains("algeria") -> R.drawable.flag_algeria
            nameLower.contains("andorra") -> R.drawable.flag_andorra
            nameLower.contains("angola") -> R.drawable.flag_angola
            nameLower.contains("anguilla") -> R.drawable.flag_anguilla
            nameLower.contains("antarctica") -> R.drawable.flag_antarctica
            nameLower.contains("antigua") -> R.drawable.flag_antigua_and_barbuda
            nameLower.contains("argentina") -> R.drawable.flag_argentina
            nameLower.contains("armenia") -> R.drawable.flag_armenia
            nameLower.contains("aruba") -> R.drawable.flag_aruba
            nameLower.contains("australia") -> R.drawable.flag_australia
            nameLower.contains("austria") -> R.drawable.flag_austria
            nameLower.contains("azerbaijan") -> R.drawable.flag_azerbaijan
            nameLower.contains("bahamas") -> R.drawable.flag_bahamas
            nameLower.contains("bahrain") -> R.drawable.flag_bahrain
            nameLower.contains("bangladesh") -> R.drawable.flag_bangladesh
            nameLower.contains("barbados") -> R.drawable.flag_barbados
            nameLower.contains("belarus") -> R.drawable.flag_belarus
            nameLower.contains("belgium") -> R.drawable.flag_belgium
            nameLower.contains("belize") -> R.drawable.flag_belize
            nameLower.contains("benin") -> R.drawable.flag_benin
            nameLower.contains("bermuda") -> R.drawable.flag_bermuda
            nameLower.contains("bhutan") -> R.drawable.flag_bhutan
            nameLower.contains("bolivia") -> R.drawable.flag_bolivia
            nameLower.contains("bosnia") -> R.drawable.flag_bosnia
            nameLower.contains("botswana") -> R.drawable.flag_botswana
            nameLower.contains("brazil") -> R.drawable.flag_brazil
            // Any name containing "virgin" returns this drawable, whatever other words come with
            // it.
            nameLower.contains("virgin") -> R.drawable.flag_british_virgin_islands
            nameLower.contains("brunei") -> R.drawable.flag_brunei
            nameLower.contains("bulgaria") -> R.drawable.flag_bulgaria
            nameLower.contains("burkina") -> R.drawable.flag_burkina_faso
            nameLower.contains("burundi") -> R.drawable.flag_burundi
            nameLower.contains("cambodia") -> R.drawable.flag_cambodia
            nameLower.contains("cameroon") -> R.drawable.flag_cameroon
            nameLower.contains("canada") -> R.drawable.flag_canada
            // A bare "cape" fragment is enough here, so any name that reaches this point and
            // contains it returns this drawable.
            nameLower.contains("cape") -> R.drawable.flag_cape_verde
            nameLower.contains("cayman") -> R.drawable.flag_cayman_islands
            // Both words are required, so a name with only "central", or only "african", does not
            // take this flag and goes on down the chain. "Central African Republic" contains both
            // and returns here before the later South Africa test is reached.
            nameLower.contains("central") && nameLower.contains("african") -> R.drawable.flag_central_african_republic
            nameLower.contains("chad") -> R.drawable.flag_chad
            nameLower.contains("chile") -> R.drawable.flag_chile
            nameLower.contains("china") -> R.drawable.flag_china
            nameLower.contains("colombia") -> R.drawable.flag_colombia
            nameLower.contains("comoros") -> R.drawable.flag_comoros
            nameLower.contains("cook") -> R.drawable.flag_cook_islands
            nameLower.contains("costa") -> R.drawable.flag_costa_rica
            nameLower.contains("cote") -> R.drawable.flag_cote_divoire
            nameLower.contains("croatia") -> R.drawable.flag_croatia
            nameLower.contains("cuba") -> R.drawable.flag_cuba
            nameLower.contains("cyprus") -> R.drawable.flag_cyprus
            nameLower.contains("czech") -> R.drawable.flag_czech_republic
            // Both "congo" and "democratic" must appear. A name containing "congo" alone fails
            // here, and no later test looks for "congo".
            nameLower.contains("congo") && nameLower.contains("democratic") -> R.drawable.flag_democratic_republic_of_the_congo
            nameLower.contains("denmark") -> R.drawable.flag_denmark
            nameLower.contains("djibouti") -> R.drawable.flag_djibouti
            // "dominican" contains "dominica", so the negative check keeps "Dominican Republic"
            // from taking this flag. That name then passes straight to the next test.
            nameLower.contains("dominica") && !nameLower.contains("dominican") -> R.drawable.flag_dominica
            nameLower.contains("dominican") -> R.drawable.flag_dominican_republic
            nameLower.contains("ecuador") -> R.drawable.flag_ecuador
            nameLower.contains("egypt") -> R.drawable.flag_egypt
            nameLower.contains("salvador") -> R.drawable.flag_el_salvador
            // This test sits ahead of the guinea tests, so "Equatorial Guinea" returns here before
            // "guinea" is ever checked.
            nameLower.contains("equatorial") -> R.drawable.flag_equatorial_guinea
            nameLower.contains("eritrea") -> R.drawable.flag_eritrea
            nameLower.contains("estonia") -> R.drawable.flag_estonia
            nameLower.contains("ethiopia") -> R.drawable.flag_ethiopia
            nameLower.contains("falkland") -> R.drawable.flag_falkland_islands
            nameLower.contains("faroe") -> R.drawable.flag_faroe_islands
            nameLower.contains("fiji") -> R.drawable.flag_fiji
            nameLower.contains("finland") -> R.drawable.flag_finland
            nameLower.contains("france") -> R.drawable.flag_france
            nameLower.contains("polynesia") -> R.drawable.flag_french_polynesia
            nameLower.contains("gabon") -> R.drawable.flag_gabon
            nameLower.contains("gambia") -> R.drawable.flag_gambia
            nameLower.contains("georgia") -> R.drawable.flag_georgia
            nameLower.contains("germany") -> R.drawable.flag_germany
            nameLower.contains("ghana") -> R.drawable.flag_ghana
            nameLower.contains("gibraltar") -> R.drawable.flag_gibraltar
            nameLower.contains("greece") -> R.drawable.flag_greece
            nameLower.contains("greenland") -> R.drawable.flag_greenland
            nameLower.contains("grenada") -> R.drawable.flag_grenada
            nameLower.contains("guatemala") -> R.drawable.flag_guatemala
            // Trace: "guinea-bissau" contains both "guinea" and "bissau" and returns here. Plain
            // "guinea" fails the "bissau" check and reaches the next test. That next test excludes
            // "papua", so "Papua New Guinea" passes both and is matched later by the "papua" test.
            nameLower.contains("guinea") && nameLower.contains("bissau") -> R.drawable.flag_guinea_bissau
            nameLower.contains("guinea") && !nameLower.contains("papua") -> R.drawable.flag_guinea
            nameLower.contains("guyana") -> R.drawable.flag_guyana
            nameLower.contains("guyane") -> R.drawable.flag_guyane
            nameLower.contains("haiti") -> R.drawable.flag_haiti
            nameLower.contains("honduras") -> R.drawable.flag_honduras
            nameLower.contains("hong") -> R.drawable.flag_hong_kong
            nameLower.contains("hungary") -> R.drawable.flag_hungary
            // "indonesia" does not contain "india", so this test cannot shadow the next one even
            // though it comes first.
            nameLower.contains("india") -> R.drawable.flag_india
            nameLower.contains("indonesia") -> R.drawable.flag_indonesia
            nameLower.contains("iran") -> R.drawable.flag_iran
            nameLower.contains("iraq") -> R.drawable.flag_iraq
            nameLower.contains("ireland") -> R.drawable.flag_ireland
            // Any name containing "isle" returns this drawable, because the fragment is tested on
            // its own.
            nameLower.contains("isle") -> R.drawable.flag_isleof_man
            nameLower.contains("israel") -> R.drawable.flag_israel
            nameLower.contains("italy") -> R.drawable.flag_italy
            nameLower.contains("jamaica") -> R.drawable.flag_jamaica
            nameLower.contains("japan") -> R.drawable.flag_japan
            nameLower.contains("jordan") -> R.drawable.flag_jordan
            nameLower.contains("kazakhstan") -> R.drawable.flag_kazakhstan
            nameLower.contains("kenya") -> R.drawable.flag_kenya
            nameLower.contains("kiribati") -> R.drawable.flag_kiribati
            nameLower.contains("kosovo") -> R.drawable.flag_kosovo
            nameLower.contains("kuwait") -> R.drawable.flag_kuwait
            nameLower.contains("kyrgyzstan") -> R.drawable.flag_kyrgyzstan
            nameLower.contains("laos") -> R.drawable.flag_laos
            nameLower.contains("latvia") -> R.drawable.flag_latvia
            nameLower.contains("lebanon") -> R.drawable.flag_lebanon
            nameLower.contains("lesotho") -> R.drawable.flag_lesotho
            nameLower.contains("liberia") -> R.drawable.flag_liberia
            nameLower.contains("libya") -> R.drawable.flag_libya
            nameLower.contains("liechtenstein") -> R.drawable.flag_liechtenstein
            nameLower.contains("lithuania") -> R.drawable.flag_lithuania
            nameLower.contains("luxembourg") -> R.drawable.flag_luxembourg
            nameLower.contains("macau") -> R.drawable.flag_macao
            nameLower.contains("macedonia") -> R.drawable.flag_macedonia
            nameLower.contains("madagascar") -> R.drawable.flag_madagascar
            nameLower.contains("malawi") -> R.drawable.flag_malawi
            nameLower.contains("malaysia") -> R.drawable.flag_malaysia
            nameLower.contains("maldives") -> R.drawable.flag_maldives
            // "somalia" contains "mali" starting at its third letter. The exclusion stops Somalia
            // from returning Mali's flag here and lets it reach the later "somalia" test.
            nameLower.contains("mali") && !nameLower.contains("somalia") -> R.drawable.flag_mali
            nameLower.contains("malta") -> R.drawable.flag_malta
            nameLower.contains("marshall") -> R.drawable.flag_marshall_islands
            nameLower.contains("martinique") -> R.drawable.flag_martinique
            nameLower.contains("mauritania") -> R.drawable.flag_mauritania
            nameLower.contains("mauritius") -> R.drawable.flag_mauritius
            nameLower.contains("mexico") -> R.drawable.flag_mexico
            nameLower.contains("micronesia") -> R.drawable.flag_micronesia
            nameLower.contains("moldova") -> R.drawable.flag_moldova
            nameLower.contains("monaco") -> R.drawable.flag_monaco
            nameLower.contains("mongolia") -> R.drawable.flag_mongolia
            nameLower.contains("montserrat") -> R.drawable.flag_montserrat
            nameLower.contains("morocco") -> R.drawable.flag_morocco
            nameLower.contains("mozambique") -> R.drawable.flag_mozambique
            nameLower.contains("myanmar") -> R.drawable.flag_myanmar
            nameLower.contains("namibia") -> R.drawable.flag_namibia
            nameLower.contains("nauru") -> R.drawable.flag_nauru
            nameLower.contains("nepal") -> R.drawable.flag_nepal
            nameLower.contains("netherlands") -> R.drawable.flag_netherlands
            nameLower.contains("caledonia") -> R.drawable.flag_new_caledonia
            nameLower.contains("new") && nameLower.contains("zealand") -> R.drawable.flag_new_zealand
            nameLower.contains("nicaragua") -> R.drawable.flag_nicaragua
            // "nigeria" contains "niger", so the exclusion sends Nigeria past this branch to the
            // "nigeria" test on the next line.
            nameLower.contains("niger") && !nameLower.contains("nigeria") -> R.drawable.flag_niger
            nameLower.contains("nigeria") -> R.drawable.flag_nigeria
            nameLower.contains("niue") -> R.drawable.flag_niue
            // The "north" condition is required. Any other name containing "korea" falls through
            // to the plain "korea" test further down, which returns the South Korea drawable.
            nameLower.contains("north") && nameLower.contains("korea") -> R.drawable.flag_north_korea
            nameLower.contains("norway") -> R.drawable.flag_norway
            nameLower.contains("montenegro") -> R.drawable.flag_of_montenegro
            // "romania" contains "oman" starting at its second letter. The exclusion keeps Romania
            // from returning Oman's flag so that it reaches the "romania" test.
            nameLower.contains("oman") && !nameLower.contains("romania") -> R.drawable.flag_oman
            nameLower.contains("pakistan") -> R.drawable.flag_pakistan
            nameLower.contains("palau") -> R.drawable.flag_palau
            nameLower.contains("panama") -> R.drawable.flag_panama
            nameLower.contains("papua") -> R.drawable.flag_papua_new_guinea
            nameLower.contains("paraguay") -> R.drawable.flag_paraguay
            nameLower.contains("peru") -> R.drawable.flag_peru
            nameLower.contains("philippines") -> R.drawable.flag_philippines
            nameLower.contains("pitcairn") -> R.drawable.flag_pitcairn_islands
            nameLower.contains("poland") -> R.drawable.flag_poland
            nameLower.contains("portugal") -> R.drawable.flag_portugal
            nameLower.contains("puerto") -> R.drawable.flag_puerto_rico
            nameLower.contains("qatar") -> R.drawable.flag_qatar
            nameLower.contains("romania") -> R.drawable.flag_romania
            nameLower.contains("russia") -> R.drawable.flag_russian_federation
            nameLower.contains("rwanda") -> R.drawable.flag_rwanda
            nameLower.contains("barthelemy") -> R.drawable.flag_saint_barthelemy
            nameLower.contains("helena") -> R.drawable.flag_saint_helena
            nameLower.contains("kitts") -> R.drawable.flag_saint_kitts_and_nevis
            nameLower.contains("lucia") -> R.drawable.flag_saint_lucia
            nameLower.contains("pierre") -> R.drawable.flag_saint_pierre
            nameLower.contains("vincent") -> R.drawable.flag_saint_vicent_and_the_grenadines
            nameLower.contains("samoa") -> R.drawable.flag_samoa
            nameLower.contains("marino") -> R.drawable.flag_san_marino
            nameLower.contains("principe") -> R.drawable.flag_sao_tome_and_principe
            nameLower.contains("saudi") -> R.drawable.flag_saudi_arabia
            nameLower.contains("senegal") -> R.drawable.flag_senegal
            nameLower.contains("serbia") -> R.drawable.flag_serbia
            nameLower.contains("seychelles") -> R.drawable.flag_seychelles
            nameLower.contains("sierra") -> R.drawable.flag_sierra_leone
            nameLower.contains("singapore") -> R.drawable.flag_singapore
            nameLower.contains("slovakia") -> R.drawable.flag_slovakia
            nameLower.contains("slovenia") -> R.drawable.flag_slovenia
            nameLower.contains("solomon") -> R.drawable.flag_soloman_islands
            nameLower.contains("somalia") -> R.drawable.flag_somalia
            // Both words are needed. "south sudan" has no "africa", so it passes this test and
            // goes on to the sudan tests below.
            nameLower.contains("south") && nameLower.contains("africa") -> R.drawable.flag_south_africa
            nameLower.contains("korea") -> R.drawable.flag_south_korea
            nameLower.contains("spain") -> R.drawable.flag_spain
            nameLower.contains("lanka") -> R.drawable.flag_sri_lanka
            // This combined test must stay above the plain "sudan" test. Otherwise "south sudan"
            // would stop at the next line and return the Sudan drawable.
            nameLower.contains("sudan") && nameLower.contains("south") -> R.drawable.flag_south_sudan
            nameLower.contains("sudan") -> R.drawable.flag_sudan
            nameLower.contains("suriname") -> R.drawable.flag_suriname
            nameLower.contains("swaziland") -> R.drawable.flag_swaziland
            nameLower.contains("sweden") -> R.drawable.flag_sweden
            nameLower.contains("switzerland") -> R.drawable.flag_switzerland
            nameLower.contains("syria") -> R.drawable.flag_syria
            nameLower.contains("taiwan") -> R.drawable.flag_taiwan
            nameLower.contains("tajikistan") -> R.drawable.flag_tajikistan
            nameLower.contains("tanzania") -> R.drawable.flag_tanzania
            nameLower.contains("thailand") -> R.drawable.flag_thailand
            nameLower.contains("timor") -> R.drawable.flag_timor_leste
            nameLower.contains("togo") -> R.drawable.flag_togo
            nameLower.contains("tokelau") -> R.drawable.flag_tokelau
            nameLower.contains("tonga") -> R.drawable.flag_tonga
            nameLower.contains("trinidad") -> R.drawable.flag_trinidad_and_tobago
            nameLower.contains("tunisia") -> R.drawable.flag_tunisia
            nameLower.contains("turkey") -> R.drawable.flag_turkey
            nameLower.contains("turkmenistan") -> R.drawable.flag_turkmenistan
            nameLower.contains("caicos") -> R.drawable.flag_turks_and_caicos_islands
            nameLower.contains("tuvalu") -> R.drawable.flag_tuvalu
            // Either fragment alone is enough to return this drawable. "United Arab Emirates" is
            // matched here through "emirates" before the "united" tests that follow.
            nameLower.contains("kpl") || nameLower.contains("emirates") -> R.drawable.flag_uae
            nameLower.contains("uganda") -> R.drawable.flag_uganda
            nameLower.contains("ukraine") -> R.drawable.flag_ukraine
            // In Kotlin, && binds tighter than ||, so this reads as ("united" and "kingdom") or
            // "uk". The "uk" fragment alone is enough, so any name that reaches this point with
            // those two letters adjacent returns this flag. "ukraine" also contains "uk", but it
            // has already returned on the line above.
            nameLower.contains("united") && nameLower.contains("kingdom") || nameLower.contains("uk") -> R.drawable.flag_united_kingdom
            // The grouping is the same: ("united" and "states") or "us". Names such as "austria",
            // "belarus", "cyprus" and "mauritius" contain "us" but return earlier in the chain.
            // Any name that reaches this point with "us" anywhere in it returns this flag.
            nameLower.contains("united") && nameLower.contains("states") || nameLower.contains("us") -> R.drawable.flag_united_states_of_america
            nameLower.contains("uruguay") -> R.drawable.flag_uruguay
            nameLower.contains("uzbekistan") -> R.drawable.flag_uzbekistan
            nameLower.contains("vanuatu") -> R.drawable.flag_vanuatu
            nameLower.contains("vatican") -> R.drawable.flag_vatican_city
            nameLower.contains("venezuela") -> R.drawable.flag_venezuela
            nameLower.contains("vietnam") -> R.drawable.flag_vietnam
            nameLower.contains("wallis") -> R.drawable.flag_wallis_and_futuna
            nameLower.contains("yemen") -> R.drawable.flag_yemen
            nameLower.contains("zambia") -> R.drawable.flag_zambia
            // This is the last named test. A name that matches no key returns the du_pronet
            // drawable from the final else branch. That includes an empty name, because a
            // non-empty key is never found inside an empty string.
            nameLower.contains("zimbabwe") -> R.drawable.flag_zimbabuwe
            else -> R.drawable.du_pronet
        }
    }
}

package app

import app.usecase.AppVersionUseCase
import com.taltelin.orderahead.domain.models.OutageAlertType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which outage, maintenance or update alert the main screen gets from the outage check. */
class OutageFilterTest : GraphTest() {

    /**
     * force goes into the JSON unquoted, as a boolean.
     */
    private fun alert(id: String, type: String, feature: String = "FreshApp", version: String = "", force: Boolean = false) =
        """{"AlertId":"$id","AlertType":"$type","Feature":"$feature","Device":"android","Version":"$version","ForceUpdate":$force,"Message":"m"}"""

    private fun shown(vararg alerts: String): List<String> {
        backend.setOutages(alerts.joinToString(",", "[", "]"))
        // The app is checked as version 2.26.0, so updates must name a later version to pass.
        return graph.getHistoryRepository().execute(AppVersionUseCase.Params("2.26.0")).blockingGet().map { it.alertId }
    }

    @Test
    fun errorsShowEveryTimeWarningsAndOptionalUpdatesOnce() {
        assertEquals(listOf("e1"), shown(alert("e1", "Error")))
        // An Error alert is returned on every check.
        assertEquals(listOf("e1"), shown(alert("e1", "Error")))
        assertEquals(listOf("w1"), shown(alert("w1", "Warning")))
        // A Warning is returned only the first time its id is seen.
        assertEquals(emptyList<String>(), shown(alert("w1", "Warning")))
        assertEquals(listOf("u1"), shown(alert("u1", "App Update", version = "2.27.0")))
        assertEquals(emptyList<String>(), shown(alert("u1", "App Update", version = "2.27.0")))
        assertEquals(listOf("f1"), shown(alert("f1", "App Update", version = "3.0", force = true)))
        // A forced update is returned every time.
        assertEquals(listOf("f1"), shown(alert("f1", "App Update", version = "3.0", force = true)))
    }

    @Test
    fun updatesForThisVersionOrOlderAndOtherFeaturesAreDropped() {
        assertTrue(shown(alert("u2", "App Update", version = "2.26.0", force = true)).isEmpty())
        // Versions compare part by part: 2.9.9 is older than 2.26.0, although as text it would
        // sort after it.
        assertTrue(shown(alert("u3", "App Update", version = "2.9.9", force = true)).isEmpty())
        assertTrue(shown(alert("e2", "Error", feature = "Other")).isEmpty())
    }

    @Test
    fun theFreshAppAlertWinsOverOneForAllFeatures() {
        // Feature "0" applies to all features. When a FreshApp alert is also present, only the
        // FreshApp one is returned.
        backend.setOutages("[${alert("all", "Error", feature = "0")},${alert("fresh", "Warning")}]")
        val alerts = graph.getHistoryRepository().execute(AppVersionUseCase.Params("2.26.0")).blockingGet()
        assertEquals(listOf("fresh"), alerts.map { it.alertId })
        assertEquals(OutageAlertType.WARNING, alerts.single().alertType)
    }
}

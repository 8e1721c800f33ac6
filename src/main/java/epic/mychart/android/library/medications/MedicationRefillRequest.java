package epic.mychart.android.library.medications;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A class used for creating medication refill request objects, as well as holding the orderIds
 * to be refilled
 */
public class MedicationRefillRequest {

    public ArrayList<String> orderIds;

    public MedicationRefillRequest(ArrayList<String> orderIds){
        this.orderIds = orderIds;
    }

    /**
     * Returns the right namespace for building a Medication refill request object, should be used
     * to prevent redundant logic
     *
     * @return The namespace corresponding to the right WebService
     */
    public CustomAsyncTask.Namespace getNamespace(){
        //If we are on the 2018 services, use the 2018 namespace, otherwise use the 2012
        return Session.hasFeature2018(
                AuthenticateResponse.Available2018Features.PHARMACY_FILTERING) ?
                        CustomAsyncTask.Namespace.MyChart_2018_Service :
                        CustomAsyncTask.Namespace.MyChart_2012_Service;
    }

    /**
     * Uses the same feature check as getNamespace, so the endpoint path always matches the
     * namespace the request is sent under.
     */
    public String getPreferredPharmaciesEndpoint(){
        return Session.hasFeature2018(
                AuthenticateResponse.Available2018Features.PHARMACY_FILTERING) ?
                        "Medications/GetPreferredPharmacies" : "preferredPharmacies";
    }

    /**
     * Creates the xml for a Medication Refill Request
     *
     * @return The xml for a MedicationRefillRequest object to be sent to the server
     */
    public String buildRefillXml() {
        // On the 2012 services no XML is built and callers get null.
        if(!getNamespace().equals(CustomAsyncTask.Namespace.MyChart_2018_Service)) {
            //Only built for the 2018 namespace
            return null;
        }
        try {
            //Start the document keeping the actual namespace
            XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2018_Service);

            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("PreferredPharmaciesRequest");
            writer.startDefaultNamespaceTag("MedicationOrders");
            // Each order id becomes one MedicationForRefill element in the 2011 namespace, nested
            // inside the 2018 default-namespace MedicationOrders element. An empty list still
            // yields an empty MedicationOrders element.
            for (String refillId : orderIds) {
                writer.startNamespacedTag("MedicationForRefill",
                        CustomAsyncTask.Namespace.MyChart_2011_Service);
                writer.writeNamespacedElement("OrderID", refillId,
                        CustomAsyncTask.Namespace.MyChart_2011_Service);
                writer.endTagInNamespace("MedicationForRefill",
                        CustomAsyncTask.Namespace.MyChart_2011_Service);
            }
            // End tags close in the reverse order of the start tags above.
            writer.endDefaultNamespaceTag("MedicationOrders");
            writer.endDefaultNamespaceTag("PreferredPharmaciesRequest");
            writer.endDocument();

            return writer.toString();
        }
        catch (IOException e) {
            // A write failure also returns null, the same as the unsupported-namespace case.
            return null;
        }
    }
}

/*
 * Holds JavaScript for a web view, prefixed with "javascript:" so it can be loaded like a URL; it
 * calls the page bridge object window.mobile.
 */
package cn.zalvito.shop.utils.js;

/**
 * The script counts the container's children and ignores an insert event when the count has not
 * grown past the last one seen, unless that stored count is still -1 or 0. Example: after 3
 * children, another event at 3 returns early, while one at 4 reads the new last child's class.
 */
public class ServiceScripts {

    // Watches the customer-service chat container and calls showServiceSuspension when a service or robot message is appended
    public static final String SERVICE_MESSAGE_SCRIPT = "javascript: " +
            "function newMessageListener(){ " +
            "window.mobile.showServiceSuspension(); " +
            "} " +
            "var serviceDiv = document.getElementById('content-container'); " +
            "var serviceStr = ''; " +
            "var serviceLen = -1; " +
            "serviceDiv.addEventListener('DOMNodeInserted',function(e){ " +
            "var allDiv = e.relatedNode.childNodes; if (serviceLen >= allDiv.length && serviceLen > 0) return; serviceLen = allDiv.length; " +
            "serviceStr = e.relatedNode.lastChild.innerText; " +
            "var classStr = e.relatedNode.lastChild.getAttribute('class'); " +
            "console.log('-----', classStr); " +
            "if (classStr.indexOf('service') != -1 || classStr.indexOf('robot') != -1){ newMessageListener(); }  });";
}

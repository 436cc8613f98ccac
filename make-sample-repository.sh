#!/usr/bin/env bash
# Writes a small repository jar to try the wizard on: business objects in two groups, a map, a
# relationship, two collaborations and two connectors of different types (text file, database).
# Usage: ./make-sample-repository.sh [JAR]   (default: sample-repository.jar)
set -euo pipefail
python3 - "${1:-sample-repository.jar}" <<'PY'
import sys, zipfile
CW = 'http://www.ibm.com/websphere/valredor/2002/ComponentSchemas'
TNS = 'http://www.ibm.com/websphere/valredor/2002/HierarchicalProperties'
def bo(name, *uses):
    refs = ''.join('<xsd:element name="%s" type="%s"/>' % (u.lower(), u) for u in uses)
    return '<xsd:schema xmlns:xsd="http://www.w3.org/2001/XMLSchema"><xsd:complexType name="%s"><xsd:sequence>%s</xsd:sequence></xsd:complexType></xsd:schema>' % (name, refs)
def connector(name, props, uses):
    p = ''.join('<tns:property><tns:name>%s</tns:name><tns:value>%s</tns:value></tns:property>' % kv for kv in props)
    return ('<cw:connector xmlns:cw="%s" xmlns:tns="%s"><cw:header><cw:name>%s</cw:name><cw:version>1.0.0</cw:version></cw:header>'
            '<tns:properties>%s</tns:properties><cw:supportedObjects>%s</cw:supportedObjects></cw:connector>') % (CW, TNS, name, p, ' '.join(uses))
files = {
    'BusinessObject/Customer.xsd': bo('Customer', 'Address'),
    'BusinessObject/Address.xsd': bo('Address'),
    'BusinessObject/Order.xsd': bo('Order', 'OrderLine'),
    'BusinessObject/OrderLine.xsd': bo('OrderLine'),
    'NativeMap/CustomerMap.xml': '<map name="CustomerMap"><source>Customer</source><target>Customer</target></map>',
    'Relationship/CustomerId.xml': '<relationship name="CustomerId"><participant>Customer</participant></relationship>',
    'Collaboration/CustomerSync.xml': '<collaboration name="CustomerSync"><port bo="Customer" connector="FileIn"/><map>CustomerMap</map></collaboration>',
    'Collaboration/OrderFlow.xml': '<collaboration name="OrderFlow"><port bo="Order" connector="DbOut"/></collaboration>',
    'Connector/FileIn.xml': connector('FileIn', [('EventDir', '/data/in'), ('ArchiveDir', '/data/archive'), ('FileExtension', 'txt')], ['Customer']),
    'Connector/DbOut.xml': connector('DbOut', [('DatabaseURL', 'jdbc:derby://localhost/orders'), ('JDBCDriverClass', 'org.apache.derby.jdbc.ClientDriver'), ('EventTableName', 'EVENTS')], ['Order']),
}
with zipfile.ZipFile(sys.argv[1], 'w') as jar:
    for name, text in files.items():
        jar.writestr(name, '<?xml version="1.0" encoding="UTF-8"?>\n' + text + '\n')
print(sys.argv[1])
PY
